package unnamed;

/**
 * Compares a property's value with the operand of a condition.
 */
public interface ValueMatcher {
	/**
	 * Order matters: the property value comes first, the condition operand second.
	 */
	boolean matches(Object value, Object operand);
}
