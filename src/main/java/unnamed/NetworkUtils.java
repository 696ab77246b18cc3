/*
 * Lists this machine's interface hardware addresses, skipping interfaces without one; if listing
 * fails, a warning is logged and the addresses gathered so far, possibly none, are returned.
 */
package unnamed;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkUtils {

	/**
	 * The hardware addresses of this machine's interfaces, as colon-separated hex.
	 */
	public static List<String> getMacAddresses() {
		List<String> macs = new ArrayList<>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] hw = ni.getHardwareAddress();
				if (hw == null || hw.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : hw) {
					// Each byte prints as two lower-case hex digits, since %02x on a byte uses its
					// unsigned value: -1 gives ff.
					sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
				}
				macs.add(sb.toString());
			}
		} catch (SocketException x) {
			Log.LOGGER.warn("Cannot list network interfaces", x);
		}
		return macs;
	}
}
