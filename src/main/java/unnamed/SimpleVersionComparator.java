package unnamed;

import java.util.Comparator;

import com.alvavia.ac.model.FirmwareVersion;

/**
 * Orders firmware versions by major, minor and patch number only.
 */
public class SimpleVersionComparator implements Comparator<FirmwareVersion> {
	@Override
	public int compare(FirmwareVersion a, FirmwareVersion b) {
		int c = Integer.compare(a.majorVersion, b.majorVersion);
		if (c == 0) {
			c = Integer.compare(a.minorVersion, b.minorVersion);
		}
		// Versions with equal major, minor and patch compare as 0, whatever else in them differs.
		return c != 0 ? c : Integer.compare(a.patchVersion, b.patchVersion);
	}
}
