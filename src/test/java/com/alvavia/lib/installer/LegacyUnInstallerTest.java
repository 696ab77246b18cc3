/*
 * Checks that the legacy uninstaller, run against a fake macOS layout inside a JUnit temp folder,
 * deletes what its instdata list names while keeping the settings file and the database, and
 * empties its data folder in the home directory except for unlisted files. Each test switches
 * os.name and user.home before it runs and restores them afterwards, because both are JVM-wide
 * system properties.
 */
package com.alvavia.lib.installer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LegacyUnInstallerTest {
	@TempDir
	Path tmp;
	/**
	 * Captured when the test instance is created, before actOnMac changes them, so restore can put
	 * the real values back.
	 */
	private final String osName = System.getProperty("os.name");
	private final String userHome = System.getProperty("user.home");

	@BeforeEach
	void actOnMac() {
		// Runs each test as if on Mac OS X, with the home folder inside tmp, so home-relative data
		// paths land under tmp/home.
		System.setProperty("os.name", "Mac OS X");
		System.setProperty("user.home", tmp.resolve("home").toString());
	}

	@AfterEach
	void restore() {
		System.setProperty("os.name", osName);
		System.setProperty("user.home", userHome);
	}

	/**
	 * Reads the private static field by reflection; get(null) works because the field is static.
	 */
	private static String homeFolder() throws ReflectiveOperationException {
		Field f = LegacyUnInstaller.class.getDeclaredField("AC_DIR_IN_USERS_HOME");
		f.setAccessible(true);
		return (String) f.get(null);
	}

	/**
	 * Writes a file under tmp whose content is its own relative path, creating any missing parent
	 * folders, and returns the resolved path so it can go straight into the instdata list.
	 */
	private Path file(String path) throws IOException {
		Path p = tmp.resolve(path);
		Files.createDirectories(p.getParent());
		return Files.writeString(p, path);
	}

	@Test
	void removesTheOldInstallationButKeepsSettingsAndDatabase() throws Exception {
		String appName = new LegacyUnInstaller().getAppShortTitle() + ".app", dataDir = "home/" + homeFolder();
		Path app = tmp.resolve(appName);
		// The list is pipe-separated and mixes folders, files, an empty entry and a bare relative
		// db entry; ac_server.properties and db are listed yet must survive the uninstall.
		String listed = app.resolve("lib") + "|" + app.resolve("lib/ext") + "|" + file(appName + "/lib/ext/x.jar") + "|" + file(appName + "/lib/server.jar")
				+ "|" + app.resolve("ac_server.properties") + "||" + app.resolve("db") + "|db|" + app + "|";
		Files.writeString(app.resolve("instdata"), listed);
		file(appName + "/ac_server.properties");
		file(appName + "/db/nodes.bin");
		file(appName + "/logs/server.log");
		file(dataDir + "/instinfo");
		file(dataDir + "/maptiles/0.png");
		file(dataDir + "/keep.txt");
		assertTrue(new LegacyUnInstaller().uninstall(app.toString()));
		String[] left = app.toFile().list();
		Arrays.sort(left);
		assertArrayEquals(new String[] {"ac_server.properties", "db"}, left);
		assertTrue(Files.exists(app.resolve("db/nodes.bin")));
		// Only keep.txt is left in the data folder: instinfo and the maptiles folder are removed.
		assertArrayEquals(new String[] {"keep.txt"}, tmp.resolve(dataDir).toFile().list());
	}

	@Test
	void doesNothingWithoutAnInstallationAndFailsOnAMissingListedFile() throws IOException {
		// An app folder that holds only instdata, whose single entry points at a file that does
		// not exist.
		Path app = file(new LegacyUnInstaller().getAppShortTitle() + ".app/instdata").getParent();
		Files.writeString(app.resolve("instdata"), app.resolve("gone.jar").toString());
		assertTrue(new LegacyUnInstaller().uninstall(app.toString()));
		assertTrue(Files.exists(app.resolve("instdata")));
		// Once a lib folder exists the uninstaller acts on the list, and the missing listed file
		// makes it report failure.
		Files.createDirectory(app.resolve("lib"));
		assertFalse(new LegacyUnInstaller().uninstall(app.toString()));
	}
}
