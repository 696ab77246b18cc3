package unnamed;

import java.nio.charset.StandardCharsets;

import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.nodes.Firmware;

/**
 * Reads a firmware image's version from its header: the text before the first NUL byte.
 */
public class FirmwareParser {
	public static Firmware parse(byte[] data) {
		// With no NUL byte, the whole image is read as text.
		int end = 0;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		// ISO-8859-1 maps each byte to one char, so every byte decodes.
		FirmwareVersion version = FirmwareVersion.parse2(new String(data, 0, end, StandardCharsets.ISO_8859_1));
		if (version == null) {
			throw new IllegalArgumentException("The image's header holds no firmware version.");
		}
		return new Firmware(version);
	}
}
