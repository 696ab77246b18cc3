package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Task events posted to the model together.
 */
public class EventBatch {
	/**
	 * Events keep posting order; DataModel still updates each task only once.
	 */
	public final List<TaskEvent> events = new ArrayList<>();

	public void add(TaskEvent e) {
		events.add(e);
	}

	public boolean hasEvents() {
		return !events.isEmpty();
	}
}
