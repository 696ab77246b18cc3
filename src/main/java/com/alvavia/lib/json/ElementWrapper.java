package com.alvavia.lib.json;

/** A value with its class name, as JsonElementAdapter writes it. */
public class ElementWrapper {
	private final String type;
	private final Object element;

	public ElementWrapper(Object element) {
		// A null element throws NullPointerException when reading its class.
		this.type = element.getClass().getName();
		this.element = element;
	}
}
