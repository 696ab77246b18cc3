package unnamed;

/**
 * A key event with the AWT key code and the typed character.
 */
public class UIKeyEvent extends UIEvent {
	/**
	 * Key presses carry keyCode; typed characters are read from keyChar.
	 */
	public int keyCode;
	public char keyChar;
}
