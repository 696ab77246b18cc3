/*
 * A titled box drawn over a window, with its content widgets stacked top to bottom and PAD between
 * them. show makes it the window's dialog and refreshes the window. relayout sizes it to its
 * preferred size, centres it in the window's root and lays out the children. doLayout shares any
 * extra height among children that grab excess space. doLayout casts each child's layoutData to
 * LayoutData, so children have to be added through addContent.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A titled box shown over a window's content, its contents stacked from top to bottom.
 */
public class BaseDialog extends Widget {
	private static final int TITLE_HEIGHT = Painter.TEXT_HEIGHT + 10;
	private static final int PAD = 10;
	private final String title;

	public BaseDialog(String title) {
		this.title = title;
	}

	public LayoutData addContent(Widget content) {
		LayoutData data = new LayoutData();
		content.layoutData = data;
		add(content);
		return data;
	}

	/**
	 * Only after show does window exist, and relayout needs it because it reads window.root.
	 */
	public void show(UIWindow window) {
		this.window = window;
		window.dialog = this;
		onShow();
		window.refresh();
	}

	public void close() {
		// The window's dialog is cleared only if it is still this one, so closing a dialog that
		// has been replaced leaves the newer one up.
		if (window != null && window.dialog == this) {
			window.dialog = null;
			window.refresh();
		}
		window = null;
	}

	protected void onShow() {
	}

	/** Sizes the dialog to its contents and centres it in its window. */
	public void relayout() {
		Dimension d = getPreferredSize();
		Rectangle r = window.root.bounds;
		setBounds(r.x + (r.width - d.width) / 2, r.y + (r.height - d.height) / 2, d.width, d.height);
		invalidate();
		validate();
	}

	@Override
	protected Dimension contentSize() {
		// Width is the widest of the title and the children, plus PAD on each side. Height is the
		// title bar and a PAD, then each child's height plus a PAD. Example: title 80 wide with
		// children 120×20 and 60×30 gives width 140 and height TITLE_HEIGHT + 80.
		Dimension size = new Dimension(Painter.textWidth(title), TITLE_HEIGHT + PAD);
		for (Widget child : children) {
			Dimension d = child.getPreferredSize();
			size.width = Math.max(size.width, d.width);
			size.height += d.height + PAD;
		}
		size.width += 2 * PAD;
		return size;
	}

	@Override
	protected void doLayout() {
		int grabbing = 0;
		for (Widget child : children) {
			grabbing += ((LayoutData) child.layoutData).grabExcessSpace ? 1 : 0;
		}
		// Spare height is divided equally among the grabbing children, and any remainder is
		// dropped: 25 spare among 2 gives each 12. Division happens only for a child that grabs,
		// so grabbing is at least 1 there.
		int spare = Math.max(0, bounds.height - contentSize().height);
		int y = bounds.y + TITLE_HEIGHT + PAD;
		for (Widget child : children) {
			LayoutData data = (LayoutData) child.layoutData;
			Dimension d = child.getPreferredSize();
			int h = d.height + (data.grabExcessSpace ? spare / grabbing : 0);
			int[] across = place(bounds.x + PAD, bounds.width - 2 * PAD, d.width, data.horizontalAlignment);
			int[] down = place(y, h, d.height, data.verticalAlignment);
			child.setBounds(across[0], down[0], across[1], down[1]);
			y += h + PAD;
		}
	}

	/** The start and length of a widget of the given size aligned in a slot. */
	private static int[] place(int start, int room, int size, int alignment) {
		// 3 fills the slot, 1 centres, 2 aligns to the end and any other value to the start.
		// Example: a slot of 100 with a widget of 40 at alignment 1 is offset by 30.
		if (alignment == 3) {
			return new int[] { start, room };
		}
		return new int[] { start + (alignment == 1 ? (room - size) / 2 : alignment == 2 ? room - size : 0), size };
	}

	@Override
	public void paint(Painter painter) {
		painter.setColor(Colors.fromRgb(0xf6f5f4));
		painter.fillRect(bounds);
		painter.setColor(Theme.selection);
		// The title bar and border are painted before super.paint, so the children end up on top.
		painter.fillRect(new Rectangle(bounds.x, bounds.y, bounds.width, TITLE_HEIGHT));
		painter.setColor(Color.WHITE);
		painter.drawText(title, bounds.x + PAD, bounds.y + 5);
		painter.setColor(Color.DARK_GRAY);
		painter.drawRect(bounds);
		super.paint(painter);
	}
}
