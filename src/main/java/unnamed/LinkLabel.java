/*
 * A Label that calls its ClickListener on events of type 20 unless read-only, paints grey when
 * read-only and blue otherwise, underlines its text and by default draws a border around its
 * bounds.
 */
package unnamed;

import java.awt.Color;

/**
 * Underlined text that tells its listener when clicked, unless read-only.
 */
public class LinkLabel extends Label {
	private final ClickListener listener;
	private boolean bordered = true;
	private boolean readOnly;

	public LinkLabel(String text, ClickListener listener) {
		super(text);
		this.listener = listener;
	}

	public LinkLabel setBordered(boolean bordered) {
		this.bordered = bordered;
		return this;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Override
	protected boolean handleEvent(UIEvent event) {
		// Returning false leaves other event types, and every event while read-only, unhandled.
		if (event.type != 20 || readOnly) {
			return false;
		}
		listener.clicked(new ClickEvent());
		return true;
	}

	@Override
	public void paint(Painter painter) {
		color = readOnly ? Color.GRAY : Colors.fromRgb(0x1a5fb4);
		super.paint(painter);
		int y = bounds.y + (bounds.height + Painter.TEXT_HEIGHT) / 2 - 1;
		painter.drawLine(bounds.x + 2, y, bounds.x + bounds.width - 2, y);
		if (bordered) {
			painter.drawRect(bounds);
		}
	}
}
