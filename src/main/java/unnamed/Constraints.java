package unnamed;

/**
 * How a child sits in its {@link TableLayout} cell: expand spans the rest of the row, the weights are
 * the share of the cell's spare room it takes, anchor places it (0 centre, 1 top, 2 left, 3 bottom,
 * 4 right) and the four insets pad it.
 */
public class Constraints {
	public boolean expand;
	public float weightX;
	public float weightY;
	public int anchor;
	/**
	 * Insets pad the child inside its cell; ExpressionEditor uses 10 on all four sides of its node
	 * panel.
	 */
	public int top;
	public int left;
	public int bottom;
	public int right;
}
