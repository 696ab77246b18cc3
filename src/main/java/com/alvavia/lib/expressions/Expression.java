package com.alvavia.lib.expressions;

import unnamed.BinarySerializable;

/**
 * A condition over objects: prepared once against its model, then evaluated for each object.
 */
public abstract class Expression implements BinarySerializable {

	public void prepare(Object model) {
	}

	/**
	 * Subclasses override this. A plain Expression never matches.
	 */
	public boolean matches(Object obj) {
		return false;
	}

	/**
	 * Callers and composites go through evaluate, which a subclass may replace outright.
	 */
	public boolean evaluate(Object obj) {
		return matches(obj);
	}

	public void createGui(Object parentLayout) {
	}
}
