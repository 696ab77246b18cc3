/*
 * Matches when TimeFormat.currentTime falls in the half-open range from up to but not including
 * till; the object passed in is ignored.
 */
package com.alvavia.ac.model.expressions;

import com.google.gson.annotations.Expose;
import com.alvavia.lib.expressions.Expression;

import unnamed.BinaryStream;
import unnamed.TimeFormat;

public class TimeIntervalExpression extends Expression {

	@Expose
	public int from = 0;

	/**
	 * 12 * 3600 gives 43200.
	 */
	@Expose
	public int till = 12 * 3600;

	public TimeIntervalExpression() {
	}

	public TimeIntervalExpression(int from, int till) {
		super();
		this.from = from;
		this.till = till;
	}

	@Override
	public void saveAsBinary(BinaryStream strm) {
		strm.writeInt(from, 1);
		strm.writeInt(till, 2);
	}

	@Override
	public void loadFromBinary(BinaryStream strm) {
		from = strm.readInt(1);
		till = strm.readInt(2);
	}

	@Override
	public final boolean matches(Object obj) {
		// When from is not below till, nothing matches, because the range does not wrap around.
		return TimeFormat.currentTime >= from && TimeFormat.currentTime < till;
	}
	
	@Override
	public final void prepare(Object obj) {
		
	}
}
