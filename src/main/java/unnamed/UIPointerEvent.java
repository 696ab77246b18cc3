package unnamed;

/**
 * A pointer event at a window position; key is the mouse button, or for a resting pointer the time it
 * has rested in milliseconds.
 */
public class UIPointerEvent extends UIEvent {
	public int x;
	public int y;
	/**
	 * For rest events this is compared with UIWindow.hooverDelays[0] before showing a tooltip.
	 */
	public int key;
}
