/*
 * Value listener that ignores every change; the window argument is discarded.
 */
package unnamed;

final class NoopListener implements ValueListener {

	NoopListener(UIWindow reference) {
	}

	/**
	 * No-operation...
	 */
	@Override
	public final void valueChanged(int index, float value, boolean adjusting) {
	}
}
