/*
 * Lays out a widget's children in a grid, recomputing everything on each call. cells gives each
 * child, in order, a column, span and row, wrapping when the columns run out. measure turns
 * preferred sizes plus constraint insets into column widths and row heights. preferredSize adds
 * the gaps around and between them. layout may spread spare width over the columns by weight, then
 * sizes and anchors each child inside its cell.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

/**
 * Places children in rows of cells under its columns, with gaps around and between the cells; fill
 * widens the columns to the widget's width.
 */
public class TableLayout extends Layout {
	public boolean fill;
	int hgap;
	int vgap;
	private final ColumnSpec[] columns;

	TableLayout(ColumnSpec[] columns) {
		this.columns = columns;
	}

	private static Constraints constraints(Widget child) {
		return child.layoutData instanceof Constraints ? (Constraints) child.layoutData : new Constraints();
	}

	/** Each child's column, span and row. */
	private int[][] cells(List<Widget> children) {
		int[][] cells = new int[children.size()][];
		int col = 0;
		int row = 0;
		for (int i = 0; i < cells.length; i++) {
			if (col == columns.length) {
				col = 0;
				row++;
			}
			// An expanding child takes the rest of its row: at column 1 of 3 it spans 2, so the
			// next child wraps to a new row.
			int span = constraints(children.get(i)).expand ? columns.length - col : 1;
			cells[i] = new int[] { col, span, row };
			col += span;
		}
		return cells;
	}

	/** The column widths and the row heights. */
	private int[][] measure(List<Widget> children, int[][] cells) {
		int[] widths = new int[columns.length];
		// The row count comes from the last cell, since rows only grow in child order; no children
		// means no rows.
		int[] heights = new int[cells.length == 0 ? 0 : cells[cells.length - 1][2] + 1];
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < cells.length; i++) {
				Constraints c = constraints(children.get(i));
				Dimension d = children.get(i).getPreferredSize();
				int[] cell = cells[i];
				heights[cell[2]] = Math.max(heights[cell[2]], d.height + c.top + c.bottom);
				// Single-column cells are measured in pass 0 and spanning cells in pass 1, so a
				// span only adds what its columns still lack; the shortfall goes to the span's
				// last column.
				if ((cell[1] > 1) == (pass == 1)) {
					int missing = d.width + c.left + c.right - span(widths, cell);
					if (missing > 0) {
						widths[cell[0] + cell[1] - 1] += missing;
					}
				}
			}
		}
		return new int[][] { widths, heights };
	}

	private int span(int[] widths, int[] cell) {
		// Inner gaps count once between spanned columns: two columns of 40 with hgap 5 give 85.
		int w = hgap * (cell[1] - 1);
		for (int i = cell[0]; i < cell[0] + cell[1]; i++) {
			w += widths[i];
		}
		return w;
	}

	private static int sum(int[] values, int gap) {
		// Starts with one gap, so the total has gaps on both outer edges and between every value.
		int s = gap;
		for (int v : values) {
			s += v + gap;
		}
		return s;
	}

	@Override
	Dimension preferredSize(Widget widget) {
		int[][] sizes = measure(widget.children, cells(widget.children));
		return new Dimension(sum(sizes[0], hgap), sum(sizes[1], vgap));
	}

	@Override
	void layout(Widget widget) {
		List<Widget> children = widget.children;
		int[][] cells = cells(children);
		int[][] sizes = measure(children, cells);
		int[] widths = sizes[0];
		Rectangle area = widget.contentArea();
		int extra = area.width - sum(widths, hgap);
		if (fill && extra > 0) {
			int total = 0;
			for (ColumnSpec c : columns) {
				total += c.weight;
			}
			for (int i = 0; i < columns.length; i++) {
				// With weights 1 and 3 and 40 pixels extra, the columns get 10 and 30; if all
				// weights are zero the last column takes it all. Integer division may leave a few
				// pixels unused.
				widths[i] += total == 0 ? (i == columns.length - 1 ? extra : 0) : extra * columns[i].weight / total;
			}
		}
		int[] rowY = new int[sizes[1].length];
		for (int r = 0, y = area.y + vgap; r < rowY.length; y += sizes[1][r++] + vgap) {
			rowY[r] = y;
		}
		for (int i = 0; i < cells.length; i++) {
			Widget child = children.get(i);
			Constraints c = constraints(child);
			Dimension d = child.getPreferredSize();
			int[] cell = cells[i];
			int x = area.x + hgap + c.left;
			for (int k = 0; k < cell[0]; k++) {
				x += widths[k] + hgap;
			}
			int w = span(widths, cell) - c.left - c.right;
			int h = sizes[1][cell[2]] - c.top - c.bottom;
			// weightX grows the child from its preferred width toward the cell width: with a cell
			// 100 wide, a preferred width of 60 and weight 0.5, it gets 80.
			int cw = Math.min(w, d.width + Math.round(c.weightX * Math.max(0, w - d.width)));
			int ch = Math.min(h, d.height + Math.round(c.weightY * Math.max(0, h - d.height)));
			// Anchor 2 keeps the child at the left, 4 at the right, and any other value centres
			// it; vertically, 1 is top and 3 is bottom.
			x += c.anchor == 2 ? 0 : c.anchor == 4 ? w - cw : (w - cw) / 2;
			int y = rowY[cell[2]] + c.top + (c.anchor == 1 ? 0 : c.anchor == 3 ? h - ch : (h - ch) / 2);
			child.setBounds(x, y, cw, ch);
		}
	}
}
