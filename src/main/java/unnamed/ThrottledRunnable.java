/*
 * Runnable wrapper for a window task whose refresh limit lives in the window's nextRefreshTime, so
 * every wrapper for the same window shares one limit.
 */
package unnamed;

final class ThrottledRunnable implements Runnable {
	private UIWindow reference;
	private boolean bRefresh;
	private Runnable task;

	ThrottledRunnable(UIWindow reference, Runnable task, boolean bRefresh) {
		this.reference = reference;
		this.task = task;
		this.bRefresh = bRefresh;
	}

	/**
	 * Runs the task, then refreshes the window at most once per refresh interval.
	 */
	@Override
	public final void run() {
		this.task.run();
		if (this.bRefresh) {
			// Zero means no refresh yet, so the first call always refreshes; a refresh skipped
			// here is dropped, not deferred, though the task has still run.
			if (this.reference.nextRefreshTime != 0L
					&& System.currentTimeMillis() < this.reference.nextRefreshTime) {
				return;
			}
			this.reference.nextRefreshTime = System.currentTimeMillis()
					+ UIWindow.refreshInterval;
			this.reference.refresh();
		}
	}
}
