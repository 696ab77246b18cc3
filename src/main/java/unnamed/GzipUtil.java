/*
 * Unpacks a gzip byte array in memory, turning any IOException, such as corrupt or truncated data,
 * into an UncheckedIOException that keeps the cause.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.GZIPInputStream;

/** Gzip of byte arrays. */
public class GzipUtil {

	public static byte[] gunzip(byte[] data) {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
			return in.readAllBytes();
		} catch (IOException x) {
			throw new UncheckedIOException("Cannot un-gzip: " + x.getMessage(), x);
		}
	}
}
