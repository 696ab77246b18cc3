package unnamed;

/**
 * The parts of the server whose actions are audited.
 */
public enum AuditCategory {
	/**
	 * The constant's name is printed as it stands in audit lines.
	 */
	ALERTS
}
