/*
 * Removes an earlier installation of the desktop application. uninstall resolves the install
 * folder from a custom path or a per-OS default, and acts only when that folder contains a
 * subdirectory or is a plain file. On Linux it runs a dpkg removal. Elsewhere it stops and removes
 * the Windows service, deletes the paths listed in the metadata file, deletes the install folder
 * recursively, clears app data under the user's home, and removes the parent folder if it is empty
 * and named after the company. Names in fileNamesToSkip survive every pass.
 */
package com.alvavia.lib.installer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class LegacyUnInstaller {
	
	private static final String SERVICE_NAME = "ExampleVendorAirControl2Server";
	private static final String INSTINFO_FILE_NAME = "instinfo";
	
	// ${USER_HOME}/.AirControl2/
	private static final String AC_DIR_IN_USERS_HOME = ".AirControl2";
	private static final String AC2_MAP_TILES_DIR = AC_DIR_IN_USERS_HOME + "/maptiles/";
	private static final String AC_APP_LIB_USER_HOME = AC_DIR_IN_USERS_HOME + "/lib";
	private static final String AC_APP_LOG_DIR = AC_DIR_IN_USERS_HOME + "/logs";
	private static final String AC_client_SETTINGS_FILE = "ac_client_settings";
	
	/**
	 * is64bit reads these keys in order and lets the first one that is set decide.
	 */
	private static final String[] OS_DETECT_KEYS = {"sun.arch.data.model", "com.ibm.vm.bitmode", "os.arch"}; 
	/**
	 * This set is shared by all instances and checked against bare file names, so a directory
	 * named "db" is kept along with everything above it.
	 */
	private static Collection<String> fileNamesToSkip = new HashSet<>();
	static {
		fileNamesToSkip.add("ac_server.properties");
		fileNamesToSkip.add("db");
	}
	private File installationFolder;
	private String companyName;
	private String appShortTitle;
	private String installMetaDataFileName = "instdata";

	public LegacyUnInstaller() {
		setAppShortTitle("airControl2");
		setCompanyName("Example Vendor");
		setInstallMetaDataFileName("instdata");
	}
	
	public static boolean isMac() {
		String os = (String) System.getProperties().get("os.name");
		return os.toLowerCase().startsWith("mac");
	}

	public static boolean isLinux() {
		String os = (String) System.getProperties().get("os.name");
		if (os == null) {
			return false;
		}
		return os.toLowerCase().contains("linux");
	}

	public static boolean isWindows() {
		String os = (String) System.getProperties().get("os.name");
		if (os == null) {
			return false;
		}
		return os.toLowerCase().contains("win");
	}
	
	/**
	 * Returns true even when no installation is found; false means an exception was thrown.
	 */
	public boolean uninstall(String customDestination) {
		try {
			if (detectExistingInstallation(customDestination)) {
				doUninstall();
			}
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}
	
	public void setInstallMetaDataFileName(String installMetaDataFileName) {
		this.installMetaDataFileName = installMetaDataFileName;
	}
	
	/**
	 * Needs installationFolder already resolved. Exit codes of both commands are ignored, and any
	 * failure is rethrown carrying only its message.
	 */
	public void stopWindowsService() {
		try {
			if (isWindows()) {
				String installDir = installationFolder.getAbsolutePath();
				String jslPath = installDir + File.separator + "lib" + File.separator + (is64bit() ? "jsl64.exe" : "jsl.exe");
				File libFolder = new File(installDir, "lib");
				// The service is stopped before its registration is removed with jsl.ini, run from
				// the lib folder.
				executeAndWait(libFolder, "net", "stop", SERVICE_NAME);
				executeAndWait(libFolder, jslPath, "-remove", "jsl.ini");
			}
		}
		catch(Throwable e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	//----------------------------------------------------------------------------------------------------
	// GETTER / SETTER
	
	public String getCompanyName() {
		return companyName;
	}
	
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	
	public String getAppShortTitle() {
		return appShortTitle;
	}
	
	public void setAppShortTitle(String appShortTitle) {
		this.appShortTitle = appShortTitle;
	}
	
	public File getInstallationFolder() {
		return installationFolder;
	}
	
	public String getInstallMetaDataFileName() {
		return installMetaDataFileName;
	}
	
	//
	//-------------------------------------------------------------------------------------------------
	// TOOLS
	//
	
	public static File getUserHomeDir() {
		String userHome = System.getProperty("user.home");
		return new File(userHome);
	}
	
	public static File getUserHomeDir(String pathAfterHome) {
		String userHome = System.getProperty("user.home");
		return new File(new File(userHome), pathAfterHome);
	}
	
	public static boolean is64bit() {
		// The first property that is set decides alone, so sun.arch.data.model=32 returns false
		// without consulting os.arch. Each checked key is printed to stdout.
		for (String key : OS_DETECT_KEYS) {
			String value = System.getProperty(key);
			System.out.println(key + "=" + value);
			if (value != null) {
				return value.contains("64");
			}
		}
		return false;
	}
	
	protected void doUninstall() throws IOException, InterruptedException {
		if (isLinux()) {
			// A null work directory runs dpkg in the current process directory, and its exit code
			// is ignored.
			executeAndWait(null, "dpkg", "-r", "aircontrol2");
		}
		else {
			macOrWinUninstall();
		}
	}

	/**
	 * Metadata entries are '|'-separated paths. Files are deleted first, and directories after,
	 * deepest first; a directory that still holds something is left to the recursive pass. Files.delete
	 * throws if a listed file no longer exists.
	 */
	protected void macOrWinUninstall() throws IOException {
		stopWindowsService();
		File dataFile = new File(this.getInstallationFolder(), this.getInstallMetaDataFileName());
		if (dataFile.exists()) {
			String fileList = readFileToString(dataFile);
			StringTokenizer st = new StringTokenizer(fileList, "|");
			// File ordering compares path strings, so in reverse order "/a/b" comes before "/a",
			// which means children are handled before their parents.
			Collection<File> directoryList = new TreeSet<>(Collections.reverseOrder());
			while (st.hasMoreTokens()) {
				String filePathStr = st.nextToken();
				if (filePathStr.trim().length() == 0) {
					continue; // skip empty entries
				}
				// The match is on the entry's file name, so a full path naming a skipped file is kept too.
				if (fileNamesToSkip.contains(new File(filePathStr).getName())) {
					continue;
				}
				File file = new File(filePathStr);
				if (file.isDirectory()) {
					directoryList.add(file);
					continue;
				}
				Files.delete((new File(filePathStr)).toPath());
			}
			for(File directory : directoryList) {
				// A directory that still holds a skipped file or unlisted content stays here.
				if (isDirectoryEmpty(directory)) {
					Files.delete(directory.toPath());
				}
			}
		}
		// The metadata pass may already have removed the whole folder.
		File installedFolder = getInstallationFolder();
		if (!installedFolder.exists()) {
			return;
		}
		// The parent is captured first and listed after the recursive delete, so the listing shows
		// only what is left beside or inside the install folder.
		final File parentFile = installedFolder.getParentFile();
		deleteFilesRecursively(getInstallationFolder());
		File[] list = parentFile.listFiles();
			
		// DELETING APP DATA IN USER's HOME DIR
		if(getUserHomeDir().exists()) {
			// These files sit directly in the .AirControl2 folder, which itself is never deleted.
			File instInfoFile = new File(getUserHomeDir(AC_DIR_IN_USERS_HOME), INSTINFO_FILE_NAME);
			if(instInfoFile.exists()) {
				Files.delete(instInfoFile.toPath());
			}
			File clientSettingsFile = new File(getUserHomeDir(AC_DIR_IN_USERS_HOME), AC_client_SETTINGS_FILE);
			if(clientSettingsFile.exists()) {
				Files.delete(clientSettingsFile.toPath());
			}
			
			File acAppSubdir = getUserHomeDir(AC_APP_LIB_USER_HOME);
			if(acAppSubdir.exists()) {
				deleteFilesRecursively(acAppSubdir);
			}
			acAppSubdir = getUserHomeDir(AC2_MAP_TILES_DIR);
			if(acAppSubdir.exists()) {
				deleteFilesRecursively(acAppSubdir);
			}
			
			acAppSubdir = getUserHomeDir(AC_APP_LOG_DIR);
			if(acAppSubdir.exists()) {
				deleteFilesRecursively(acAppSubdir);
			}
		}
		
		// On Windows the default parent is <Program Files>/<company>, which matches here. On Mac
		// the parent is the applications folder, whose name does not match, so it is kept.
		if ( (list == null || list.length == 0) && parentFile.getName().equals(getCompanyName())) {
			Files.delete(parentFile.toPath());
		}
	}
	
	/**
	 * Depth-first: children are removed before the directory itself, which is deleted only once
	 * empty. Plain files count as empty and are deleted through the same path. Skipped names are
	 * neither descended into nor deleted.
	 */
	protected static void deleteFilesRecursively(File dir) throws IOException {
		String name;
		if (dir.isDirectory()) {
			final File[] fileList = dir.listFiles();
			if (fileList != null) {
				for (File f : fileList) {
					name = f.getName();
					// File.listFiles never returns "." or "..", so in practice only the skip list
					// filters entries here.
					if ((!f.isDirectory() || !name.equals(".")) && !name.equals("..") && !fileNamesToSkip.contains(name)) {
						deleteFilesRecursively(f);
					}
				}
			}
		}
		name = dir.getName();
		if (!fileNamesToSkip.contains(name)) {
			if (isDirectoryEmpty(dir)) {
				Files.delete(dir.toPath());
			}
		}
	}

	/**
	 * Plain files, and directories whose listing fails, are reported as empty.
	 */
	private static boolean isDirectoryEmpty(File dir) {
		if (!dir.isDirectory()) {
			return true;
		}
		return dir.listFiles() == null || dir.listFiles().length == 0;
	}
	
	private boolean detectExistingInstallation(String customDestination) {
		initInstallationFolder(customDestination);
		return (isNotEmptyDir(getInstallationFolder()));
	}
	
	/**
	 * True when a directory contains at least one subdirectory, or when the path is a plain file
	 * and listFiles returns null. A directory holding only files gives false.
	 */
	private static boolean isNotEmptyDir(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		File[] dirList = dir.listFiles();
		if (dirList != null) {
			for (File file : dirList) {
				if (file.isDirectory()) {
					return true;
				}
			}
			return false;
		}
		return true; // not a directory but a file, still a sign that an installation is present
	}
	
	private void initInstallationFolder(String customDestination) {
		// Resolved only once, so customDestination is ignored on later calls. The defaults are
		// <Applications>/<title>.app on Mac and <programs folder>/<company>/<title> elsewhere.
		if (installationFolder == null) {
			if (isMac()) {
				String applicationsFolderPath = (customDestination == null) ? getDefaultProgramsFolder() + File.separator + getAppShortTitle() + ".app" : customDestination;
				installationFolder = new File(applicationsFolderPath);
			} 
			else {
				String programFolderPath = (customDestination == null) ? getDefaultProgramsFolder() + File.separator + getCompanyName() + File.separator + getAppShortTitle() : customDestination;
				installationFolder = new File(programFolderPath);
			}
		}
	}
	
	private static String readFileToString(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			String s = readStreamToString(in);
			in.close();
			return s;
		}
		catch (Throwable e) {
			throw new RuntimeException(e);
		}
		
	}
	
	private static String readStreamToString(InputStream in) {
		// 51200 is only the chunk size; the loop reads until end of stream.
		byte[] bytes = readStreamFully(in, 51200);
		// Decodes with the platform default charset.
		return new String(bytes);
	}

	private static byte[] readStreamFully(InputStream in, int bufferSize) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] rBuf = new byte[bufferSize];
			int n;
			while((n = in.read(rBuf)) > 0) {
				bos.write(rBuf, 0, n);
			}
			in.close();
			return bos.toByteArray();
		}
		catch(IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	private static String getDefaultProgramsFolder() {
		if (isMac()) {
			return "/Applications";
		}
		if (isWindows()) {
			return "C:\\Program Files";
		}
		// Any OS other than Mac or Windows uses the user's home directory as its programs folder.
		return System.getProperty("user.home"); //by default is User.Home dir
	}
	
	private static int executeAndWait(File workDir, String... cmd) throws IOException, InterruptedException {
		// A null environment inherits the current process environment, and a null workDir uses the
		// current directory.
		Process exec = Runtime.getRuntime().exec(cmd, null, workDir);
		return exec.waitFor();
	}


}
