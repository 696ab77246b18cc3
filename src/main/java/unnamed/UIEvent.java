package unnamed;

/**
 * An input event for widgets; type 10 is a key press, 11 a typed character, 20 a pointer press and 29
 * a pointer resting for a while.
 */
public class UIEvent {
	/**
	 * The values used are listed in the class comment.
	 */
	public int type;
}
