/*
 * Shared key constants: the default tag string and the wireless-mode tagged field.
 */
package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

public class PropertyKeys {
	public static final String DEFAULT_TAG = "default";

	public static final TaggedField WIRELESS_MODE = new TaggedField("wirelessMode", null);
}
