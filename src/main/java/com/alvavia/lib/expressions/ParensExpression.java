/*
 * Wraps one expression, passing preparation and evaluation straight through and saving it under
 * tag 1.
 */
package com.alvavia.lib.expressions;

import unnamed.BinaryStream;

/**
 * An expression in parentheses.
 */
public class ParensExpression extends Expression {
	public Expression enclosedExpression;

	@Override
	public void prepare(Object model) {
		enclosedExpression.prepare(model);
	}

	@Override
	public boolean matches(Object obj) {
		// Calls evaluate rather than matches, so any evaluate override in the inner expression
		// still applies.
		return enclosedExpression.evaluate(obj);
	}

	@Override
	public void saveAsBinary(BinaryStream strm) {
		strm.writeObject(enclosedExpression, 1);
	}

	@Override
	public void loadFromBinary(BinaryStream strm) {
		enclosedExpression = (Expression) strm.readObject(1, null);
	}
}
