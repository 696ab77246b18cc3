package unnamed;

/**
 * How a dialog's content sits in its slot: alignments 0 begin, 1 centre, 2 end, 3 fill; grabExcessSpace
 * gives it a share of the height left over.
 */
public class LayoutData {
	/**
	 * Values are not checked here. Ones outside 0 to 3 pass through.
	 */
	public int horizontalAlignment;
	public int verticalAlignment;
	public boolean grabExcessSpace;
}
