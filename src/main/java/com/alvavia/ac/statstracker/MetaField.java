package com.alvavia.ac.statstracker;

/**
 * A property that conditions can name, with the units that parse a value text for it.
 */
public class MetaField {

	public interface Units {
		Object parse(String text);
	}

	public static final Units TEXT = text -> text;
	/**
	 * Whitespace around the number is trimmed; non-numeric text throws NumberFormatException.
	 */
	public static final Units INT = text -> Integer.valueOf(text.trim());
	/**
	 * Only "true" in any letter case gives true; every other text gives false.
	 */
	public static final Units BOOLEAN = text -> Boolean.valueOf(text.trim());

	public final String name;
	public final Units units;

	public MetaField(String name, Units units) {
		this.name = name;
		this.units = units;
	}
}
