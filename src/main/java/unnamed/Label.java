/*
 * Paints one line of text in its colour; padding and indent set both its preferred size and where
 * the text starts, and each setter calls invalidate.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;

/**
 * One line of text.
 */
public class Label extends Widget {
	String text;
	Color color = Color.BLACK;
	private int padding;
	private int indent;

	public Label(String text) {
		this.text = text;
	}

	public Label withPadding(int padding) {
		this.padding = padding;
		invalidate();
		return this;
	}

	public Label setIndent(int indent) {
		this.indent = indent;
		invalidate();
		return this;
	}

	@Override
	protected Dimension contentSize() {
		// Padding counts twice, indent once: text 40 wide, padding 2 and indent 10 give 54.
		return new Dimension(Painter.textWidth(text) + 2 * padding + indent, Painter.TEXT_HEIGHT + 2 * padding);
	}

	@Override
	public void paint(Painter painter) {
		painter.setColor(color);
		painter.drawText(text, bounds.x + padding + indent, bounds.y + (bounds.height - Painter.TEXT_HEIGHT) / 2);
	}
}
