package unnamed;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLCanvas;

/**
 * A reference to UI from canvas listener.
 */

final class CanvasListener implements GLEventListener {
	/**
	 * Callbacks forward to the window; nothing here is touched on construction beyond storing it.
	 */
	private UIWindow reference;

	CanvasListener(UIWindow reference) {
		this.reference = reference;
	}
	/**
	 * Reshape event listener.
	 */
	@Override
	public final void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
		// Any throwable is routed to the window so a failure does not escape into the GL thread.
		try {
			UIWindow.reshape(reference, drawable, x, y, width, height);
		} catch(Throwable e) {
			reference.handleError(e);
		}
	}
	/**
	 * Initialize GL event display.
	 */
	@Override
	public final void init(GLAutoDrawable drawable) {
		// The canvas field is read before the try, so a null reference fails outside the error
		// handler.
		GLCanvas canvas = this.reference.canvas;
		try {
			UIWindow.init(reference, canvas);
		} catch(Throwable e) {
			reference.handleError(e);
		}
	}
	/**
	 * Canvas call back method...
	 */
	@Override
	public final void display(GLAutoDrawable drawable) {
		try {
			UIWindow.display(reference, drawable);
		} catch(Throwable e) {
			reference.handleError(e);
		}
	}
	/**
	 * Canvas call back method...
	 */
	@Override
	public final void dispose(GLAutoDrawable drawable) {}
}
