package unnamed;

/**
 * A row of buttons.
 */
public class ButtonBar extends Widget {

	/**
	 * The linear layout is set at construction, so buttons added later fall into it.
	 */
	public ButtonBar() {
		setLayout(new LinearLayout(2, 8));
	}
}
