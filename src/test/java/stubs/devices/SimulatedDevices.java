package stubs.devices;

/** What a simulated device holds, read by tests. */
public class SimulatedDevices {

	/**
	 * Both read the connector's entry for this device address.
	 */
	public static byte[] config(String address) {
		return SimulatedDeviceConnector.devices.get(address).config;
	}

	public static String serverAddress(String address) {
		return SimulatedDeviceConnector.devices.get(address).serverAddress;
	}
}
