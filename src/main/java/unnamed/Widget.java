/*
 * Forms a tree of widgets. add, remove and the setters call invalidate, which clears the valid
 * flag on the widget and on every container above it. validate, which the window calls before
 * painting, lays out an invalid widget and then validates its children. The preferred size comes
 * from the layout, or else contentSize, plus margins; a positive fixed width or height replaces
 * it. Focus goes to the window reached from the top container, or waits in pendingFocus until that
 * top widget is added to a container.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A rectangle of the GL user interface: holds child widgets placed by its layout, paints them and
 * gets the events aimed at it. A removed child keeps its container, to which it may be added back.
 */
public class Widget {
	public Widget container;
	public final Rectangle bounds = new Rectangle();
	final List<Widget> children = new ArrayList<>();
	Object layoutData;
	String tooltip;
	UIWindow window;
	Widget pendingFocus;
	private Layout layout;
	private boolean valid;
	private int width;
	private int height;
	private final Insets margins = new Insets(0, 0, 0, 0);

	public void add(Widget child) {
		children.add(child);
		child.container = this;
		// A focus request made while this subtree had no window is replayed now that it has a
		// container, which may lead to one.
		if (child.pendingFocus != null) {
			child.pendingFocus.requestFocus();
			child.pendingFocus = null;
		}
		invalidate();
	}

	public void remove(Widget child) {
		if (children.remove(child)) {
			invalidate();
		}
	}

	public void removeAll() {
		children.clear();
		invalidate();
	}

	public Widget getParent() {
		return container;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
		invalidate();
	}

	public Layout getLayout() {
		return layout;
	}

	public void setColumns(ColumnSpec... columns) {
		setLayout(new TableLayout(columns));
	}

	public Constraints addConstrained(Widget child) {
		Constraints c = new Constraints();
		// Switches to a one-column table layout unless a table layout is already set, so the
		// constraints are used.
		tableLayout();
		child.layoutData = c;
		add(child);
		return c;
	}

	public void setGaps(int horizontal, int vertical) {
		// Both gaps go to the table layout, which is created first if another layout or none is
		// set.
		tableLayout().hgap = horizontal;
		tableLayout().vgap = vertical;
	}

	private TableLayout tableLayout() {
		if (!(layout instanceof TableLayout)) {
			setColumns(new ColumnSpec(1));
		}
		return (TableLayout) layout;
	}

	public void setMargins(int top, int left, int bottom, int right) {
		margins.set(top, left, bottom, right);
		invalidate();
	}

	public void setWidth(int width) {
		this.width = width;
		invalidate();
	}

	public void setHeight(int height) {
		this.height = height;
		invalidate();
	}

	public Dimension getPreferredSize() {
		Dimension d = layout != null ? layout.preferredSize(this) : contentSize();
		d.width += margins.left + margins.right;
		d.height += margins.top + margins.bottom;
		// A positive fixed width or height replaces the measured one, margins included; zero keeps
		// the measured size.
		if (width > 0) {
			d.width = width;
		}
		if (height > 0) {
			d.height = height;
		}
		return d;
	}

	protected Dimension contentSize() {
		return new Dimension();
	}

	Rectangle contentArea() {
		return new Rectangle(bounds.x + margins.left, bounds.y + margins.top, bounds.width - margins.left - margins.right,
				bounds.height - margins.top - margins.bottom);
	}

	void setBounds(int x, int y, int w, int h) {
		// Only an actual change marks this widget for relayout; its container is not invalidated.
		if (x != bounds.x || y != bounds.y || w != bounds.width || h != bounds.height) {
			bounds.setBounds(x, y, w, h);
			valid = false;
		}
	}

	public void invalidate() {
		valid = false;
		if (container != null) {
			container.invalidate();
		}
	}

	public void validate() {
		if (valid) {
			return;
		}
		// Marked valid before layout, so an invalidate caused during the layout leaves it invalid
		// for the next pass.
		valid = true;
		doLayout();
		// Iterates a copy, so children added or removed during a child's validation do not disturb
		// the loop.
		for (Widget child : new ArrayList<>(children)) {
			child.validate();
		}
	}

	protected void doLayout() {
		if (layout != null) {
			layout.layout(this);
		}
	}

	public void paint(Painter painter) {
		for (Widget child : children) {
			child.paint(painter);
		}
	}

	protected boolean handleEvent(UIEvent event) {
		return false;
	}

	UIWindow getWindow() {
		Widget w = this;
		while (w.container != null) {
			w = w.container;
		}
		return w.window;
	}

	/** Gives this widget the keys, or, outside a window, once its tree is added to one. */
	public void requestFocus() {
		Widget top = this;
		while (top.container != null) {
			top = top.container;
		}
		if (top.window != null) {
			top.window.focus = this;
		} else {
			top.pendingFocus = this;
		}
	}

	Widget widgetAt(int x, int y) {
		if (!bounds.contains(x, y)) {
			return null;
		}
		// Children are searched last-added first, so the one painted on top gets the hit; a point
		// inside this widget but no child returns this widget.
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget w = children.get(i).widgetAt(x, y);
			if (w != null) {
				return w;
			}
		}
		return this;
	}
}
