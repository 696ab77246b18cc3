package unnamed;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Times of the model are whole seconds since the epoch.
 */
public class TimeFormat {

	/** The local time of day in seconds, renewed every second. */
	public static volatile int currentTime = LocalTime.now().toSecondOfDay();

	static {
		// Daemon timer, so it never keeps the VM alive. The first update comes after one second.
		new Timer("time of day", true).scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				currentTime = LocalTime.now().toSecondOfDay();
			}
		}, 1000, 1000);
	}

	public static int now() {
		return nowSeconds();
	}

	public static int nowSeconds() {
		return millisToSeconds(System.currentTimeMillis());
	}

	public static int millisToSeconds(long millis) {
		return (int) (millis / 1000L);
	}

	/**
	 * The seconds from the given time (milliseconds since the epoch) until now.
	 */
	public static int timeToSeconds(long millis) {
		// The result is negative for a time in the future.
		return millisToSeconds(System.currentTimeMillis() - millis);
	}

	public static Date toDate(int seconds) {
		// Multiplying by a long keeps large second counts from overflowing int.
		return new Date(seconds * 1000L);
	}

	public static int fromDate(Date date) {
		return millisToSeconds(date.getTime());
	}

	public static String format(int seconds) {
		// A new SimpleDateFormat each call, since instances aren't thread-safe. It uses the
		// default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(toDate(seconds));
	}
}
