/*
 * Builds once, when the class loads, a map from property name to MetaField with its units: text,
 * integer and boolean fields, then one integer field per StatProperty. getField looks a name up
 * and gives null for unknown names.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import com.alvavia.ac.statstracker.MetaField;

/**
 * The device properties that conditions can name: the device's public fields and its readings.
 */
public class MetaFields {
	private static final Map<String, MetaField> FIELDS = new HashMap<>();

	static {
		for (String name : new String[] { "name", "mac", "ipv4", "product", "platform", "firmware", "essid",
				"operation", "netMode", "wirelessMode" }) {
			add(name, MetaField.TEXT);
		}
		for (String name : new String[] { "id", "status", "prevStatus", "lastTcpHeartbeatTime", "totalMemory" }) {
			add(name, MetaField.INT);
		}
		for (String name : new String[] { "stationMode", "adopted", "reporting", "busy" }) {
			add(name, MetaField.BOOLEAN);
		}
		// Added last, so a StatProperty with an earlier field's name replaces that entry.
		for (StatProperty p : StatProperty.values()) {
			add(p.name, MetaField.INT);
		}
	}

	private static void add(String name, MetaField.Units units) {
		FIELDS.put(name, new MetaField(name, units));
	}

	public static MetaField getField(String name) {
		return FIELDS.get(name);
	}
}
