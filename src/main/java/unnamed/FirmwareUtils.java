package unnamed;

/**
 * Firmware families: the alternate firmware (AF) reports a different set of fields.
 */
public final class FirmwareUtils {

	private FirmwareUtils() {
	}

	public static boolean isAlternateFirmware(String firmware) {
		// Case is ignored, so "AF" counts as well. Null is false.
		return firmware != null && firmware.toLowerCase().startsWith("af");
	}
}
