package com.alvavia.ac.statstracker;

/**
 * A reading's name with its tag; the keys of a device's readings are built from both.
 */
public class TaggedField {
	public final String name;
	public final String tag;

	public TaggedField(String name, String tag) {
		this.name = name;
		this.tag = tag;
	}

	/**
	 * With tagged false the tag is ignored. For example, name "temp" and tag "a" give "temp#a"
	 * when tagged and "temp" otherwise.
	 */
	public static String buildKey(String name, String tag, boolean tagged) {
		return tagged ? name + "#" + tag : name;
	}

	public static String buildKey(String name, String tag, boolean tagged, String subKey) {
		return buildKeyWithSubKey(name, tag, tagged, subKey);
	}

	/**
	 * Appends a dot and the sub-key. For example, "temp#a" with sub-key "max" gives "temp#a.max".
	 */
	public static String buildKeyWithSubKey(String name, String tag, boolean tagged, String subKey) {
		return buildKey(name, tag, tagged) + "." + subKey;
	}
}
