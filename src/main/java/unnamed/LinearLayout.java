package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Lays children out in a row with a gap between them; align 2 centres them vertically, stretch gives
 * them the row's height.
 */
public class LinearLayout extends Layout {
	public boolean stretch;
	private final int align;
	private final int gap;

	public LinearLayout(int align, int gap) {
		this.align = align;
		this.gap = gap;
	}

	@Override
	Dimension preferredSize(Widget widget) {
		Dimension size = new Dimension();
		for (Widget child : widget.children) {
			Dimension d = child.getPreferredSize();
			// The gap goes only between children. Widths 10 and 20 with gap 4 give 34.
			size.width += d.width + (size.width > 0 ? gap : 0);
			size.height = Math.max(size.height, d.height);
		}
		return size;
	}

	@Override
	void layout(Widget widget) {
		Rectangle area = widget.contentArea();
		int x = area.x;
		for (Widget child : widget.children) {
			Dimension d = child.getPreferredSize();
			int h = stretch ? area.height : d.height;
			// Any align other than 2 puts children at the top. Width is always the preferred width
			// and is not clipped to the area.
			child.setBounds(x, align == 2 ? area.y + (area.height - h) / 2 : area.y, d.width, h);
			x += d.width + gap;
		}
	}
}
