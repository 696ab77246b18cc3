package unnamed;

/**
 * Told when a button or link is clicked.
 */
public interface ClickListener {
	/**
	 * Called once per click, with a separate event for each listener.
	 */
	void clicked(ClickEvent event);
}
