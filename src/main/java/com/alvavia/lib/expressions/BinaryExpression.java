/*
 * Joins two expressions: prepare passes the model to the left side and then the right, and the two
 * sides are saved under tags 1 and 2.
 */
package com.alvavia.lib.expressions;

import unnamed.BinaryStream;

/**
 * An operator joining two expressions.
 */
public abstract class BinaryExpression extends Expression {
	public Expression lhs;
	public Expression rhs;

	@Override
	public void prepare(Object model) {
		lhs.prepare(model);
		rhs.prepare(model);
	}

	@Override
	public void saveAsBinary(BinaryStream strm) {
		strm.writeObject(lhs, 1);
		strm.writeObject(rhs, 2);
	}

	@Override
	public void loadFromBinary(BinaryStream strm) {
		lhs = (Expression) strm.readObject(1, null);
		rhs = (Expression) strm.readObject(2, null);
	}
}
