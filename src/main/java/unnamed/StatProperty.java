package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

/**
 * The readings a device reports, with the key each one is kept under in Device.allProps.
 */
public enum StatProperty {
	FREE_MEMORY("freeMemory", null, true),
	AIRTIME("airtime", null, true),
	RX_RATE("rxRate", PropertyKeys.DEFAULT_TAG, true),
	TX_RATE("txRate", PropertyKeys.DEFAULT_TAG, true),
	RX_THROUGHPUT("rxThroughput", PropertyKeys.DEFAULT_TAG, true),
	TX_THROUGHPUT("txThroughput", PropertyKeys.DEFAULT_TAG, true),
	SIGNAL_STRENGTH("signalStrength", PropertyKeys.DEFAULT_TAG, true),
	CHAIN0_SIGNAL("chain0Signal", PropertyKeys.DEFAULT_TAG, true),
	CHAIN1_SIGNAL("chain1Signal", PropertyKeys.DEFAULT_TAG, true),
	CAPACITY("capacity", PropertyKeys.DEFAULT_TAG, true),
	ISOLATION_CAPACITY("isolationCapacity", PropertyKeys.DEFAULT_TAG, true),
	/**
	 * These two are not averaged: each is a plain Property under a key with no sub-key.
	 */
	CINR("cinr", null, false),
	LINK_STATUS("linkStatus", null, false);

	/** The tag of the per-chain signal statistics. */
	public static final String CHAIN_TAG = PropertyKeys.DEFAULT_TAG;

	public final String name;
	private final String tag;
	private final boolean averaged;

	StatProperty(String name, String tag, boolean averaged) {
		this.name = name;
		this.tag = tag;
		this.averaged = averaged;
	}

	/** Averaged readings are StatValues under the "current" sub-key, others plain Properties. */
	public String key() {
		// tag != null decides whether the tag goes into the key, so FREE_MEMORY and AIRTIME get
		// keys without one.
		return averaged ? TaggedField.buildKeyWithSubKey(name, tag, tag != null, "current") : TaggedField.buildKey(name, tag, tag != null);
	}

	public Property newValue(Object value) {
		// Averaged readings must be Numbers; any other value throws ClassCastException.
		return averaged ? new StatValue((Number) value) : new Property(value);
	}
}
