package unnamed;

import com.alvavia.ac.model.FirmwareVersion;

/**
 * Orders firmware versions by platform prefix, then major, minor, patch and build number.
 */
public class VersionComparator extends SimpleVersionComparator {
	@Override
	public int compare(FirmwareVersion a, FirmwareVersion b) {
		// Prefixes compare as case-sensitive strings and outrank all numbers, so AB 6.1.7 sorts
		// before XC 1.0.0.
		int c = a.platformPrefix.compareTo(b.platformPrefix);
		if (c == 0) {
			c = super.compare(a, b);
		}
		// The build number decides only when everything else is equal.
		return c != 0 ? c : Integer.compare(a.buildNumber, b.buildNumber);
	}
}
