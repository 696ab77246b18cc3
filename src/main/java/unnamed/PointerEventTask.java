/*
 * Task that builds a pointer event of type 29 with the stored key and the window's mouse position,
 * read when it runs rather than when it was made, and hands it to UIWindow.handlePointerEvent.
 */
package unnamed;

final class PointerEventTask implements Runnable {
	private UIWindow reference;
	private int key;

	PointerEventTask(UIWindow reference, int key) {
		this.reference = reference;
		this.key = key;
	}

	/**
	 * Dispatches an event at the current mouse position.
	 */
	@Override
	public final void run() {
		UIPointerEvent event = new UIPointerEvent();
		event.type = 29;
		event.key = this.key;
		event.x = this.reference.mousePosition.x;
		event.y = this.reference.mousePosition.y;
		UIWindow.handlePointerEvent(this.reference, event);
	}
}
