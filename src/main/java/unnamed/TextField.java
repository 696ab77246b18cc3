/*
 * Edits the inherited text from widget events. A pointer press requests focus, but returns false
 * so the event still passes up. Painting draws a white box whose border takes the selection colour
 * while the window's focus is this field.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

/**
 * An editable line of text: a click focuses it, typed characters are added and Backspace takes the last
 * one off.
 */
public class TextField extends Label {

	public TextField(String text) {
		super(text == null ? "" : text);
		withPadding(3);
	}

	@Override
	protected Dimension contentSize() {
		Dimension d = super.contentSize();
		// At least 24 wide, so an empty field still has an area to click.
		d.width = Math.max(d.width, 24);
		return d;
	}

	@Override
	protected boolean handleEvent(UIEvent event) {
		if (event.type == 20) {
			requestFocus();
			return false;
		}
		if (!(event instanceof UIKeyEvent)) {
			return false;
		}
		UIKeyEvent key = (UIKeyEvent) event;
		// Only typed characters from space upward, except DEL (127), are appended; other keys fall
		// through unhandled.
		if (event.type == 11 && key.keyChar >= ' ' && key.keyChar != 127) {
			text += key.keyChar;
		} else if (event.type == 10 && key.keyCode == KeyEvent.VK_BACK_SPACE && !text.isEmpty()) {
			text = text.substring(0, text.length() - 1);
		} else {
			return false;
		}
		invalidate();
		return true;
	}

	@Override
	public void paint(Painter painter) {
		UIWindow w = getWindow();
		painter.setColor(Color.WHITE);
		painter.fillRect(bounds);
		painter.setColor(w != null && w.focus == this ? Theme.selection : Color.GRAY);
		painter.drawRect(bounds);
		super.paint(painter);
	}
}
