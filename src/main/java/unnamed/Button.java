/*
 * Draws a push button showing either text or an image, and sizes it from that content. When it
 * receives an event of the one type it accepts, it calls every registered listener in the order
 * they were added.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * A push button showing a text or an image (with its text as tooltip); a click tells its listeners.
 */
public class Button extends Widget {
	final String text;
	private final String image;
	private final List<ClickListener> listeners = new ArrayList<>();

	public Button(String text) {
		this.text = text;
		this.image = null;
	}

	public Button(String image, String tooltip) {
		this.text = "";
		this.image = image;
		this.tooltip = tooltip;
	}

	public Button(String text, ClickListener listener) {
		this(text);
		addListener(listener);
	}

	public void addListener(ClickListener listener) {
		listeners.add(listener);
	}

	public Button withListener(ClickListener listener) {
		addListener(listener);
		return this;
	}

	@Override
	protected Dimension contentSize() {
		// An image button is always 22 by 22. A text button adds 20 to the text width and 8 to the
		// text height; a 60-pixel-wide text gives an 80-pixel-wide button.
		return image != null ? new Dimension(22, 22) : new Dimension(Painter.textWidth(text) + 20, Painter.TEXT_HEIGHT + 8);
	}

	@Override
	protected boolean handleEvent(UIEvent event) {
		// Any other event type is reported as not handled. For the accepted type the method
		// returns true after every listener has run.
		if (event.type != 20) {
			return false;
		}
		for (ClickListener l : listeners) {
			// Each listener receives its own new ClickEvent rather than one shared instance.
			l.clicked(new ClickEvent());
		}
		return true;
	}

	@Override
	public void paint(Painter painter) {
		painter.setColor(Colors.fromRgb(0xe4e7eb));
		painter.fillRect(bounds);
		painter.setColor(Color.GRAY);
		painter.drawRect(bounds);
		if (image != null) {
			painter.drawImage(image, bounds);
		}
		painter.setColor(Color.BLACK);
		// The text is centred by halving the spare room: in an 80-wide button, 60-wide text starts
		// 10 pixels in. An image button has empty text, so nothing shows over the image.
		painter.drawText(text, bounds.x + (bounds.width - Painter.textWidth(text)) / 2,
				bounds.y + (bounds.height - Painter.TEXT_HEIGHT) / 2);
	}
}
