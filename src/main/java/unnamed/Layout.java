package unnamed;

import java.awt.Dimension;

/**
 * Places a widget's children within its content area.
 */
public abstract class Layout {
	/**
	 * Subclasses measure children here and set their bounds in layout.
	 */
	abstract Dimension preferredSize(Widget widget);

	abstract void layout(Widget widget);
}
