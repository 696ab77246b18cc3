/*
 * Holds one value; getValue ignores the units argument and returns it as stored.
 */
package unnamed;

/**
 * A device reading's current value.
 */
public class Property {
	protected Object value;

	public Property(Object value) {
		this.value = value;
	}

	public Object getValue(Object units) {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
