/*
 * Builds AWT colours from packed 0xRRGGBB integers; every result is fully opaque.
 */
package unnamed;

import java.awt.Color;

/**
 * Colour helpers.
 */
public final class Colors {

	private Colors() {
	}

	public static Color fromRgb(int rgb) {
		return new Color(rgb);
	}
}
