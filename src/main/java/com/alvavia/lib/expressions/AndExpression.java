package com.alvavia.lib.expressions;

/**
 * True when both sides are.
 */
public class AndExpression extends BinaryExpression {

	@Override
	public boolean matches(Object obj) {
		// Short-circuits: rhs is not evaluated when lhs is false.
		return lhs.evaluate(obj) && rhs.evaluate(obj);
	}
}
