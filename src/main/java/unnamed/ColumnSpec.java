package unnamed;

/**
 * One column of a {@link TableLayout}; its weight is its share of the width left over when the layout
 * fills its widget.
 */
public class ColumnSpec {
	final int weight;

	public ColumnSpec(int weight) {
		// A weight of 0 takes no share of the spare width.
		this.weight = weight;
	}
}
