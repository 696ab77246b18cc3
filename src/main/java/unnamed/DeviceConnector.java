package unnamed;

import java.io.IOException;
import java.util.Properties;
import java.util.ServiceLoader;

/** Reaches devices: probes addresses and opens connections; the implementation is found with ServiceLoader. */
public interface DeviceConnector {

	/** Thrown by open when the device answers but refuses the credentials. */
	class CredentialsException extends IOException {
		public CredentialsException(String message) {
			super(message);
		}
	}

	/** Takes the server's settings (where the implementation finds its devices). */
	void configure(Properties settings);

	/** What answers at the address (an IPv4 text), or null when nothing does. */
	DeviceConnection.Identity probe(String address);

	/** Opens a connection; IOException when the device can't be reached, CredentialsException when it refuses. */
	DeviceConnection open(String address, String user, String password) throws IOException;

	/** The connector loaded with ServiceLoader. */
	static DeviceConnector get() {
		// Every call returns the same instance.
		return Loaded.CONNECTOR;
	}

	final class Loaded {
		/**
		 * Loaded on first use of get(). With no implementation, the first call throws
		 * ExceptionInInitializerError and later calls throw NoClassDefFoundError.
		 */
		static final DeviceConnector CONNECTOR = ServiceLoader.load(DeviceConnector.class).findFirst()
				.orElseThrow(() -> new IllegalStateException("no DeviceConnector on the class path"));
	}
}
