package unnamed;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NavigableSet;
import java.util.TreeSet;

import com.alvavia.ac.model.alerts.Alert;

/**
 * The alerts of the database, in sets ordered oldest first.
 */
public abstract class AlertStore {
	public abstract Alert getAlert(int id);

	/**
	 * The alerts newer than the given time (seconds).
	 */
	public abstract NavigableSet<Alert> getAlertsSince(int time);

	public NavigableSet<Alert> getAllAlerts() {
		// Integer.MIN_VALUE as the start time takes in every alert.
		return getAlertsSince(Integer.MIN_VALUE);
	}

	/**
	 * The newest alerts of the set, at most size of them.
	 */
	public NavigableSet<Alert> getAlertsAfter(int size, NavigableSet<Alert> alerts) {
		NavigableSet<Alert> page = sorted(null);
		for (Iterator<Alert> it = alerts.descendingIterator(); it.hasNext() && page.size() < size;) {
			page.add(it.next());
		}
		return page;
	}

	protected static NavigableSet<Alert> sorted(Collection<Alert> alerts) {
		// The id breaks ties in time; without it a TreeSet would drop a second alert with the same
		// time.
		NavigableSet<Alert> set = new TreeSet<>(Comparator.comparingInt(Alert::getTime).thenComparingInt(Alert::getId));
		if (alerts != null) {
			set.addAll(alerts);
		}
		return set;
	}
}
