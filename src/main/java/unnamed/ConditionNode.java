/*
 * Edits one condition made of a property, an operation and a value, kept as three strings in
 * parts. setExpression copies the strings in and commit writes them back to the expression.
 * rebuild shows three text fields while the node is selected and editable, and a single label
 * otherwise. store copies the field text into parts before every rebuild, validity check and
 * commit, so edits survive switching between the two views.
 */
package unnamed;

import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.PropValueExpression;

/**
 * One condition of the editor row: shows "property operation value", and while selected and editable
 * one field for each of the three.
 */
public final class ConditionNode extends ExpressionNode {
	private PropValueExpression expression;
	private final String[] parts = new String[3];
	TextField[] fields;

	@Override
	public void expand() {
	}

	@Override
	public void rebuild() {
		store();
		removeAll();
		setLayout(new LinearLayout(2, 4));
		// The old fields were stored just above and are now detached. Clearing the reference stops
		// a later store from reading them.
		fields = null;
		if (selected && !readOnly) {
			fields = new TextField[parts.length];
			for (int i = 0; i < parts.length; i++) {
				add(fields[i] = new TextField(parts[i]));
			}
		} else {
			add(new Label(parts[0] + " " + parts[1] + " " + parts[2]).withPadding(5));
		}
	}

	private void store() {
		// Testing fields in the loop condition makes store do nothing in label mode.
		for (int i = 0; fields != null && i < parts.length; i++) {
			parts[i] = fields[i].text;
		}
	}

	@Override
	public void setExpression(Expression expression) {
		this.expression = (PropValueExpression) expression;
		parts[0] = this.expression.propName;
		parts[1] = this.expression.operation;
		parts[2] = this.expression.valueStr;
		// Dropping the fields stops the next store from overwriting the newly loaded parts with
		// stale field text.
		fields = null;
	}

	@Override
	public Expression getExpression() {
		return expression;
	}

	@Override
	public boolean isValid() {
		store();
		for (String part : parts) {
			// A part that is missing or only whitespace, such as a value of "  ", makes the
			// condition invalid.
			if (part == null || part.trim().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void commit() {
		store();
		expression.propName = parts[0];
		expression.operation = parts[1];
		expression.valueStr = parts[2];
	}
}
