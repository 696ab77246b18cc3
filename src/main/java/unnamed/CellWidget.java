package unnamed;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * Paints the cells of a table column: an optional background and the value as text. Renderers
 * override render to decorate the cell before it is painted.
 */
public class CellWidget {
	private Color background;

	public void setBackgroundColor(Color background) {
		this.background = background;
	}

	public void render(PaintContext context) {
		paint(context);
	}

	public void paint(PaintContext context) {
		Painter p = context.painter;
		Rectangle r = context.bounds;
		// With no background the cell is left unpainted under the text.
		if (background != null) {
			p.setColor(background);
			p.fillRect(r);
		}
		if (context.value != null) {
			p.setColor(Color.BLACK);
			// Text starts 4 pixels from the left edge and is centred vertically; a null value
			// paints nothing here.
			p.drawText(String.valueOf(context.value), r.x + 4, r.y + (r.height - Painter.TEXT_HEIGHT) / 2);
		}
	}
}
