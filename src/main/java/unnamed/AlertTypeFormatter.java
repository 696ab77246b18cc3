package unnamed;

import com.alvavia.ac.model.alerts.Alert;

/**
 * An alert's type as its name from Alert.ALERT_TYPE_NAMES, or its number when it has none.
 */
public class AlertTypeFormatter implements TypeFormatter {
	@Override
	public String format(int type) {
		// Negative or too-large types print as digits, e.g. a type equal to the array's length.
		return type >= 0 && type < Alert.ALERT_TYPE_NAMES.length ? Alert.ALERT_TYPE_NAMES[type] : Integer.toString(type);
	}
}
