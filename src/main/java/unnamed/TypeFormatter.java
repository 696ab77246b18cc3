package unnamed;

/**
 * Gives the name of a type number.
 */
public interface TypeFormatter {
	/**
	 * Takes a type number and returns the name shown for it.
	 */
	String format(int type);
}
