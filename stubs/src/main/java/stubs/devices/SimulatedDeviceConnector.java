// Stand-in for the wireless devices the server manages (hardware that can't be had): simulated devices
// described in the data file named by the settings key devices.file, kept in memory for the whole JVM.
package stubs.devices;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.IntConsumer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import unnamed.DeviceConnection;
import unnamed.DeviceConnector;

/** Simulated devices on loopback addresses (127.0.0.x), shared by every connection in the JVM. */
public class SimulatedDeviceConnector implements DeviceConnector {

	/** Milliseconds a device stays offline after a reboot or a firmware activation. */
	public static long offlineMillis = 3000;

	static final Map<String, SimDevice> devices = new LinkedHashMap<>();
	private static String loadedFrom;

	/** One simulated device, as in the data file. */
	static class SimDevice {
		String address, mac, product, platform, firmware, name, essid, user, password;
		boolean monitoring, stationMode;
		Map<String, Object> readings = new LinkedHashMap<>();
		transient byte[] image, config;
		transient String serverAddress;
		transient long offlineUntil;

		synchronized boolean online() {
			return System.currentTimeMillis() >= offlineUntil;
		}

		synchronized DeviceConnection.Identity identity() {
			DeviceConnection.Identity id = new DeviceConnection.Identity();
			id.mac = mac;
			id.product = product;
			id.platform = platform;
			id.firmware = firmware;
			id.name = name;
			id.essid = essid;
			id.stationMode = stationMode;
			id.monitoring = monitoring;
			return id;
		}

		synchronized void goOffline() {
			offlineUntil = System.currentTimeMillis() + offlineMillis;
		}
	}

	@Override
	public void configure(Properties settings) {
		String file = settings.getProperty("devices.file");
		if (file == null)
			return;
		synchronized (devices) {
			if (file.equals(loadedFrom))
				return;
			try (Reader r = Files.newBufferedReader(Path.of(file), StandardCharsets.UTF_8)) {
				List<SimDevice> list = new Gson().fromJson(r, new TypeToken<List<SimDevice>>() { }.getType());
				devices.clear();
				for (SimDevice d : list) {
					if (!d.address.matches("127\\.0\\.0\\.\\d+"))
						throw new IllegalArgumentException("simulated devices live on 127.0.0.x: " + d.address);
					devices.put(d.address, d);
				}
				loadedFrom = file;
			} catch (IOException e) {
				throw new IllegalArgumentException("cannot read devices file " + file, e);
			}
		}
	}

	private static SimDevice find(String address) {
		synchronized (devices) {
			SimDevice d = devices.get(address);
			return d != null && d.online() ? d : null;
		}
	}

	@Override
	public DeviceConnection.Identity probe(String address) {
		SimDevice d = find(address);
		return d == null ? null : d.identity();
	}

	@Override
	public DeviceConnection open(String address, String user, String password) throws IOException {
		SimDevice d = find(address);
		if (d == null)
			throw new IOException("no answer from " + address);
		if (!d.user.equals(user) || !d.password.equals(password))
			throw new CredentialsException("wrong credentials for " + address);
		return new SimConnection(d);
	}

	private static class SimConnection implements DeviceConnection {
		private final SimDevice d;
		private final long openedAt = System.currentTimeMillis();

		SimConnection(SimDevice d) {
			this.d = d;
		}

		private SimDevice live() throws IOException {
			// a device that went offline since the connection opened has dropped it
			if (!d.online() || d.offlineUntil > openedAt)
				throw new IOException("connection to " + d.address + " lost");
			return d;
		}

		@Override
		public Identity readIdentity() throws IOException {
			return live().identity();
		}

		@Override
		public Map<String, Object> readReadings() throws IOException {
			Map<String, Object> r = new LinkedHashMap<>();
			synchronized (live()) {
				// JSON numbers come as doubles: whole ones are reported as Integers
				d.readings.forEach((k, v) -> r.put(k, v instanceof Double && (Double) v == Math.rint((Double) v) ? ((Double) v).intValue() : v));
			}
			return r;
		}

		@Override
		public void uploadFirmware(byte[] image, IntConsumer progress) throws IOException {
			for (int p = 0; p <= 100; p += 25) {
				live();
				progress.accept(p);
			}
			synchronized (d) {
				d.image = image.clone();
			}
		}

		@Override
		public void removeFirmwareImage() throws IOException {
			synchronized (live()) {
				d.image = null;
			}
		}

		@Override
		public void activateFirmware() throws IOException {
			synchronized (live()) {
				if (d.image == null)
					throw new IOException("no firmware image on " + d.address);
				int end = 0;
				while (end < d.image.length && d.image[end] != 0)
					end++;
				d.firmware = new String(d.image, 0, end, StandardCharsets.US_ASCII).trim();
				d.image = null;
				d.goOffline();
			}
		}

		@Override
		public void uploadConfiguration(byte[] config) throws IOException {
			synchronized (live()) {
				d.config = config.clone();
			}
		}

		@Override
		public void setServerAddress(String address) throws IOException {
			synchronized (live()) {
				d.serverAddress = address;
			}
		}

		@Override
		public void reboot() throws IOException {
			live().goOffline();
		}

		@Override
		public void close() {
		}
	}
}
