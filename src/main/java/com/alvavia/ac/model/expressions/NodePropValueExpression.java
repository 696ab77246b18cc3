/*
 * Checks a node property against a value, using the unit of the property's field.
 */
package com.alvavia.ac.model.expressions;

import com.alvavia.ac.statstracker.MetaField;
import com.alvavia.lib.expressions.PropValueExpression;

import unnamed.MetaFields;

public class NodePropValueExpression extends PropValueExpression {

	public NodePropValueExpression() {
		super();
	}

	public NodePropValueExpression(String propertyName, String operation, String valueStr) {
		super(propertyName, operation, valueStr);
	}

	@Override
	public final void prepare(Object obj) {
		// locate field by name

		String watchedName = "";
		// The watched field name is propName cut at the first '@', or else at the first '~';
		// "temp@5" and "load~avg" give "temp" and "load". Because '@' is checked first, "a~b@c"
		// gives "a~b".
		int index = propName.indexOf('@');

		if (index == -1) {
			index = propName.indexOf('~');
			if (index == -1) {
				watchedName = propName;
			} else {
				watchedName = propName.substring(0, index);
			}
		} else {
			watchedName = propName.substring(0, index);
		}

		MetaField field = MetaFields.getField(watchedName);
		if (field == null) {
			// An unknown field name fails preparation outright.
			throw new RuntimeException("field not found with name " + watchedName + " in property expression "
					+ propName);
		}

		setUnits(field.units);
		// The units and parsed value are set before the parent's prepare runs.
		valueObj = field.units.parse(valueStr);
		
		super.prepare(obj);
	}

}
