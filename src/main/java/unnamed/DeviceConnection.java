package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.function.IntConsumer;

/** An open connection to one device: one call per thing the operations do. */
public interface DeviceConnection extends Closeable {

	/** What a device says it is. */
	class Identity {
		public String mac;
		public String product;
		public String platform;
		public String firmware;
		public String name;
		public String essid;
		public boolean stationMode;
		public boolean monitoring;
	}

	/**
	 * DeviceComeBackWaiter takes a returned identity as proof that the device is back.
	 */
	Identity readIdentity() throws IOException;

	/** Current readings keyed by StatProperty constant name (e.g. "FREE_MEMORY"); values are Integers. */
	Map<String, Object> readReadings() throws IOException;

	/** Sends a firmware image; progress gets 0..100. */
	void uploadFirmware(byte[] image, IntConsumer progress) throws IOException;

	void removeFirmwareImage() throws IOException;

	/** Activates the uploaded image: the device goes offline and comes back with the image's version. */
	void activateFirmware() throws IOException;

	void uploadConfiguration(byte[] config) throws IOException;

	void setServerAddress(String address) throws IOException;

	void reboot() throws IOException;

	/**
	 * close is narrowed to throw nothing, so try-with-resources needs no handling for it.
	 */
	@Override
	void close();
}
