package unnamed;

import java.io.File;
import java.util.Properties;

/**
 * The server's environment: the settings file's values and the working folder.
 */
public class ServerEnvironment {
	private final Properties settings;

	public ServerEnvironment(Properties settings) {
		this.settings = settings;
	}

	public String get(String key, String defaultValue) {
		return settings.getProperty(key, defaultValue);
	}

	public File getFolder() {
		// Without a "work.folder" setting this is ".", the process's current directory.
		return new File(get("work.folder", "."));
	}
}
