/*
 * Tests one property of a node against a fixed value. prepare picks a matcher from the operation
 * and the value's type; matches reads the property, unwraps a Property with the units and applies
 * the matcher. prepare must run before matches, and again after loading, since only the three text
 * fields are saved.
 */
package com.alvavia.lib.expressions;

import com.alvavia.lib.tree.Node;
import com.google.gson.annotations.Expose;

import unnamed.BinaryStream;
import unnamed.DifferentValueMatcher;
import unnamed.EndsWithMatcher;
import unnamed.EqualsIgnoreCaseMatcher;
import unnamed.EqualsMatcher;
import unnamed.IntGreaterMatcher;
import unnamed.LongGreaterMatcher;
import unnamed.NotEqualsIgnoreCaseMatcher;
import unnamed.NotEqualsMatcher;
import unnamed.Property;
import unnamed.StringGreaterMatcher;
import unnamed.ValueMatcher;

/**
 * A condition on one property of a node: "property operation value", the operations being =, !=, &gt; and "ends with".
 */
public class PropValueExpression extends Expression {
	@Expose
	public String propName;
	@Expose
	public String operation;
	@Expose
	public String valueStr;

	/**
	 * Either the raw text or a value set from outside; the matcher is chosen by its type.
	 */
	public Object valueObj;
	private Object units;
	private ValueMatcher matcher;

	public PropValueExpression() {
	}

	public PropValueExpression(String propName, String operation, String valueStr) {
		this.propName = propName;
		this.operation = operation;
		this.valueStr = valueStr;
	}

	public void setUnits(Object units) {
		this.units = units;
	}

	@Override
	public void prepare(Object model) {
		// Without units the value is compared as text; with units, valueObj is used as already
		// set.
		if (units == null) {
			valueObj = valueStr;
		}
		matcher = createMatcher();
		if (matcher == null) {
			throw new RuntimeException("operation " + operation + " is not supported for "
					+ valueObj.getClass().getSimpleName() + " in property expression " + propName);
		}
	}

	private ValueMatcher createMatcher() {
		boolean text = valueObj instanceof String;
		// For example, "=" with text uses a case-insensitive match, ">" works only on text,
		// Integer or Long, and "ends with" works only on text. Any other pairing yields null.
		switch (operation) {
		case "=":
			return text ? new EqualsIgnoreCaseMatcher(this) : new EqualsMatcher(this);
		case "!=":
			return text ? new NotEqualsIgnoreCaseMatcher(this)
					: valueObj instanceof Number ? new NotEqualsMatcher(this) : new DifferentValueMatcher(this);
		case ">":
			return text ? new StringGreaterMatcher(this) : valueObj instanceof Integer ? new IntGreaterMatcher(this)
					: valueObj instanceof Long ? new LongGreaterMatcher(this) : null;
		case "ends with":
			return text ? new EndsWithMatcher(this) : null;
		default:
			return null;
		}
	}

	@Override
	public boolean matches(Object obj) {
		Object value = ((Node) obj).getProperty(propName);
		if (value instanceof Property) {
			value = ((Property) value).getValue(units);
		}
		// A missing property never matches, whatever the operation, including "!=".
		return value != null && matcher.matches(value, valueObj);
	}

	@Override
	public void saveAsBinary(BinaryStream strm) {
		strm.writeString(propName, 1);
		strm.writeString(operation, 2);
		strm.writeString(valueStr, 3);
	}

	@Override
	public void loadFromBinary(BinaryStream strm) {
		propName = strm.readString(1);
		operation = strm.readString(2);
		valueStr = strm.readString(3);
	}
}
