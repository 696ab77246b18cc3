package unnamed;

/**
 * Told when a value changes; adjusting is true while it is still being changed.
 */
public interface ValueListener {
	/**
	 * The mouse wheel reports with index 0, and adjusting is always false.
	 */
	void valueChanged(int index, float value, boolean adjusting);
}
