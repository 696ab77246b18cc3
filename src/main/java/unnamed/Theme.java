package unnamed;

import java.awt.Color;

/**
 * Colours shared by the widgets.
 */
public final class Theme {
	/**
	 * Not final: reassigning it changes the focus border of every TextField.
	 */
	public static Color selection = Colors.fromRgb(0x3584e4);

	private Theme() {
	}
}
