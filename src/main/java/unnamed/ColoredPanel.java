/*
 * Fills its bounds with one fixed colour before the panel paints itself.
 */
package unnamed;

import java.awt.Color;

/**
 * A container painted over a background colour.
 */
public class ColoredPanel extends Panel {
	private final Color background;

	public ColoredPanel(Color background) {
		this.background = background;
	}

	@Override
	public void paint(Painter painter) {
		painter.setColor(background);
		painter.fillRect(bounds);
		// This runs after the fill, so the panel's own painting lands on top of the background.
		super.paint(painter);
	}
}
