package unnamed;

import java.io.File;

/**
 * Where a legacy database lives: a folder under the working folder.
 */
public class oz implements mz {
	final File folder;

	public oz(String path, E environment) {
		folder = new File(environment.getFolder(), path);
	}

	@Override
	public String toString() {
		return folder.getPath();
	}
}
