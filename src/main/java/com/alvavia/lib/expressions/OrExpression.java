package com.alvavia.lib.expressions;

/**
 * True when either side is.
 */
public class OrExpression extends BinaryExpression {

	@Override
	public boolean matches(Object obj) {
		// Short-circuits: rhs is not evaluated when lhs is true.
		return lhs.evaluate(obj) || rhs.evaluate(obj);
	}
}
