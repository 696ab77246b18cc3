package unnamed;

/**
 * An action a user takes; its start and finish are written to the log as audit lines.
 */
public class AuditEntry {
	private final String action, user;
	private long started;

	public AuditEntry(String action, String user) {
		this.action = action;
		this.user = user;
	}

	public static void start(AuditCategory category, AuditEntry entry) {
		// Must come before finish; otherwise started is 0 and the time shown is the whole epoch.
		entry.started = System.currentTimeMillis();
		Log.LOGGER.info("Audit " + category + ": " + entry.user + " started '" + entry.action + "'");
	}

	public static void finish(AuditCategory category, AuditEntry entry) {
		// Elapsed time is wall-clock milliseconds between start and finish.
		Log.LOGGER.info("Audit " + category + ": " + entry.user + " finished '" + entry.action + "' in "
				+ (System.currentTimeMillis() - entry.started) + " ms");
	}
}
