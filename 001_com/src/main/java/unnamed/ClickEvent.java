package unnamed;

/**
 * A click on a widget.
 */
public class ClickEvent {
	public final Widget source;

	public ClickEvent(Widget source) {
		this.source = source;
	}
}
