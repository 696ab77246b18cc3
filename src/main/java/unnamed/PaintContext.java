package unnamed;

import java.awt.Rectangle;

/**
 * What a cell is painted with: the painter, the cell's rectangle, its row object and its value.
 */
public class PaintContext {
	public final Painter painter;
	public final Rectangle bounds;
	public final Object row;
	/**
	 * Only the value is mutable; the painter, bounds and row stay fixed.
	 */
	public Object value;

	/**
	 * The constructor is package-private, so only this package builds contexts.
	 */
	PaintContext(Painter painter, Rectangle bounds, Object row, Object value) {
		this.painter = painter;
		this.bounds = bounds;
		this.row = row;
		this.value = value;
	}
}
