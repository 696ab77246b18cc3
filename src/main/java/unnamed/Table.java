/*
 * Draws a table widget. Its preferred size is the sum of the column widths by one row height for
 * each visible row, plus one for the header. Painting fills the bounds white and draws the header
 * as light grey title cells. It then draws up to visibleRows model rows, passing each column's
 * renderer the row's property under the column key, with a light grey line under each row and a
 * grey border around all.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a {@link ListTableModel} under its columns, as many as the visible row count allows.
 */
public class Table extends Widget {
	/**
	 * Eight pixels more than the painter's text height, shared by header and data rows.
	 */
	static final int ROW_HEIGHT = Painter.TEXT_HEIGHT + 8;
	private final ListTableModel model;
	private final List<TableColumn> columns = new ArrayList<>();
	private int visibleRows = 10;
	private boolean headerVisible = true;

	public Table(ListTableModel model) {
		this.model = model;
	}

	public void setVisibleRowCount(int rows) {
		visibleRows = rows;
		invalidate();
	}

	public void setHeaderVisible(boolean visible) {
		headerVisible = visible;
		invalidate();
	}

	public TableColumn addColumn(TableColumn column) {
		columns.add(column);
		invalidate();
		return column;
	}

	@Override
	protected Dimension contentSize() {
		int w = 0;
		for (TableColumn c : columns) {
			w += c.width;
		}
		return new Dimension(w, ROW_HEIGHT * (visibleRows + (headerVisible ? 1 : 0)));
	}

	@Override
	public void paint(Painter painter) {
		painter.setColor(Color.WHITE);
		painter.fillRect(bounds);
		int y = bounds.y;
		if (headerVisible) {
			paintRow(painter, y, null);
			y += ROW_HEIGHT;
		}
		// Rows beyond visibleRows are not painted: with 10 visible rows and 25 model rows, only
		// the first 10 show.
		for (int r = 0; r < Math.min(visibleRows, model.rows.size()); r++, y += ROW_HEIGHT) {
			paintRow(painter, y, model.rows.get(r));
			painter.setColor(Color.LIGHT_GRAY);
			painter.drawLine(bounds.x, y + ROW_HEIGHT, bounds.x + bounds.width, y + ROW_HEIGHT);
		}
		painter.setColor(Color.GRAY);
		painter.drawRect(bounds);
	}

	/** Paints the row of an item, or the header when item is null. */
	private void paintRow(Painter painter, int y, Node item) {
		int x = bounds.x;
		for (TableColumn c : columns) {
			Rectangle cell = new Rectangle(x, y, c.width, ROW_HEIGHT);
			if (item == null) {
				CellWidget header = new CellWidget();
				header.setBackgroundColor(Color.LIGHT_GRAY);
				header.paint(new PaintContext(painter, cell, null, c.title));
			} else {
				c.renderer.render(new PaintContext(painter, cell, item, item.getProperty(c.key)));
			}
			x += c.width;
		}
	}
}
