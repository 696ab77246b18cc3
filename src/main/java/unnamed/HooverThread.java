/*
 * Runnable loop that, each cycle, sleeps a fixed time and then walks UIWindow.hooverDelays,
 * calling pointerRested with each delay once it has elapsed.
 */
package unnamed;

final class HooverThread implements Runnable {
	private UIWindow reference;

	HooverThread(UIWindow reference) {
		this.reference = reference;
	}
	/**
	 * Detect <any> potential hoover events...
	 */
	@Override
	public final void run() {
		//	Set thread name.
		this.reference.hooverThread.setName(
				"UI:: hoover-detection thread");

		for (;;) {
			try {
				// An interrupt only ends this sleep early.
				Thread.sleep(1316134912L);
			} catch (InterruptedException e) {
			}
			int lastMillis = 0;
			for (int i = 0; i != UIWindow.hooverDelays.length; ++i) {
				int sum = UIWindow.hooverDelays[i];
				try {
					// Entries are read as running totals: 200 then 500 sleeps 200 ms, then 300 ms.
					Thread.sleep(sum - lastMillis);
					lastMillis = sum;
					UIWindow.pointerRested(this.reference, sum);
				} catch (InterruptedException e) {
					// An interrupt restarts the delay sequence.
					lastMillis = 0;
					i = -1;
				}
			}
		}
	}
}
