package unnamed;

import java.io.File;

/**
 * Where a legacy database lives: a folder under the working folder.
 */
public class LegacyDatabaseLocation implements DatabaseLocation {
	final File folder;

	public LegacyDatabaseLocation(String path, ServerEnvironment environment) {
		// The path is always taken under the environment's folder, and toString shows the combined
		// path.
		folder = new File(environment.getFolder(), path);
	}

	@Override
	public String toString() {
		return folder.getPath();
	}
}
