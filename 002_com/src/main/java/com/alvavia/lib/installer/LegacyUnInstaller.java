package com.alvavia.lib.installer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.StringTokenizer;

public class LegacyUnInstaller {

    private static final String[] OS_DETECT_KEYS = new String[]{"sun.arch.data.model", "com.ibm.vm.bitmode", "os.arch"};
    private static final String AC_DIR_IN_USERS_HOME = ".AirControl2";
    private static final String AC2_MAP_TILES_DIR = AC_DIR_IN_USERS_HOME + "/maptiles/";
    private static final String SERVICE_NAME = "UbiquitiAirControl2Server";

    private static final String INSTINFO_FILE_NAME = "instinfo";
    private static final String AC_APP_LIB_USER_HOME = AC_DIR_IN_USERS_HOME + "/lib";
    private static final String AC_APP_LOG_DIR = AC_DIR_IN_USERS_HOME + "/logs";
    private static final String AC_client_SETTINGS_FILE = "ac_client_settings";

    // Files and directories that survive uninstallation (server configuration and database)
    private static Collection<String> fileNamesToSkip = new HashSet<String>();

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
        setCompanyName("Ubiquiti Networks");
        setInstallMetaDataFileName("instdata");
    }

    public static boolean isMac() {
        // Unlike the other checks this has no null guard, so a missing os.name throws here.
        final String os = (String) System.getProperties().get("os.name");
        return os.toLowerCase().startsWith("mac");
    }

    public static boolean isLinux() {
        final String os = (String) System.getProperties().get("os.name");
        return os != null && os.toLowerCase().contains("linux");
    }

    public static boolean isWindows() {
        final String os = (String) System.getProperties().get("os.name");
        return os != null && os.toLowerCase().contains("win");
    }

    /**
     * Returns false when any step throws, including the RuntimeException from stopping the
     * service. Returns true when nothing was found to remove.
     */
    public boolean uninstall(String path) {
        try {
            if(detectExistingInstallation(path)) {
                doUninstall();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }



    public void setInstallMetaDataFileName(String installMetaDataFileName) {
        this.installMetaDataFileName = installMetaDataFileName;
    }

    public void stopWindowsService() {
        try {
            if(isWindows()) {
                final String workingDirPath = installationFolder.getAbsolutePath();
                final String jsl = workingDirPath + File.separator +"lib" + File.separator + (is64bit() ? "jsl64.exe" : "jsl.exe");
                final File workingDir = new File(workingDirPath, "lib");
                executeAndWait(workingDir, "net", "stop", "UbiquitiAirControl2Server");
                executeAndWait(workingDir, jsl, "-remove", "jsl.ini");
            }
        }catch(Throwable e){
            // Only the message is kept, and the original exception and stack trace are dropped.
            throw new RuntimeException(e.getMessage());
        }
    }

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

    public static File getUserHomeDir() {
        final String userHome = System.getProperty("user.home");
        return new File(userHome);
    }

    public static File getUserHomeDir(String relativePath) {
        final String userHome = System.getProperty("user.home");
        return new File(new File(userHome), relativePath);
    }

    public static boolean is64bit() {
        for (String key : OS_DETECT_KEYS) {
            // The first key that is set decides the result, and the later keys are not consulted.
            // For example, sun.arch.data.model=32 gives false even on an amd64 os.arch.
            final String property = System.getProperty(key);
            System.out.println(key + "=" + property);
            if (property != null) {
                return property.contains("64");
            }
        }
        return false;
    }

    protected void doUninstall() throws IOException, InterruptedException {
        if (isLinux()) {
            // The dpkg exit code is ignored, so a failed package removal still reports success.
            executeAndWait(null, "dpkg", "-r", "aircontrol2");
        } else {
            macOrWinUninstall();
        }
    }

    protected void macOrWinUninstall() throws IOException {
        // The service is stopped and jsl removed before any files go, because the running service
        // would otherwise still be using files under lib.
        stopWindowsService();
        final File instData = new File(getInstallationFolder(), getInstallMetaDataFileName());
        if (instData.exists()) {
            // The metadata file lists installed paths separated by '|'
            final String data = readFileToString(instData);
            final StringTokenizer tk = new StringTokenizer(data, "|");
            Collection<File> directories = new ArrayList<File>();
            while (tk.hasMoreTokens()) {
                final String name = tk.nextToken();
                // The skip set is compared against the whole token, so only a bare
                // "ac_server.properties" or "db" entry matches. An absolute path to those files is
                // deleted.
                if (name.trim().length() == 0 || fileNamesToSkip.contains(name)) {
                    continue;
                }
                final File file = new File(name);
                if (file.isDirectory()) {
                    directories.add(file);
                } else {
                    Files.delete(new File(name).toPath());
                }
            }
            // Directories are deleted after every file token has been processed. Files.delete
            // fails on a non-empty directory, and that exception aborts the rest of the uninstall.
            for (File dir : directories) {
                Files.delete(dir.toPath());
            }
        }

        File instFolder = getInstallationFolder();
        if (!instFolder.exists()) {
            return;
        }
        File parent = instFolder.getParentFile();
        deleteFilesRecursively(getInstallationFolder());

        // The listing is taken after the installation folder is deleted, so an empty result means
        // the app was the parent's only child.
        File[] lst = parent.listFiles();

        if (getUserHomeDir().exists()) {
            final File infoFile = new File(getUserHomeDir(AC_DIR_IN_USERS_HOME), INSTINFO_FILE_NAME);
            if (infoFile.exists()) {
                Files.delete(infoFile.toPath());
            }

            final File settingsFile = new File(getUserHomeDir(AC_DIR_IN_USERS_HOME), AC_client_SETTINGS_FILE);
            if (settingsFile.exists()) {
                Files.delete(settingsFile.toPath());
            }

            final File libDir = getUserHomeDir(AC_APP_LIB_USER_HOME);
            if (libDir.exists()) {
                deleteFilesRecursively(libDir);
            }
            final File tilesDir = getUserHomeDir(AC2_MAP_TILES_DIR);
            if (tilesDir.exists()) {
                deleteFilesRecursively(tilesDir);
            }
            final File logsDir = getUserHomeDir(AC_APP_LOG_DIR);
            if (logsDir.exists()) {
                deleteFilesRecursively(logsDir);
            }
        }

        // The parent is removed only when it is empty and carries the company name, which keeps a
        // custom path's unrelated parent folder.
        if ((lst == null || lst.length == 0) && parent.getName().equals(getCompanyName())) {
            Files.delete(parent.toPath());
        }
    }

    protected static void deleteFilesRecursively(File file) throws IOException {
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (File childFile : fileList) {
                    String name = childFile.getName();
                    // Operator precedence makes this (directory && ".") || ".." || skipped name,
                    // so a plain file named "." is not skipped. Skipped names are never descended
                    // into, so a "db" directory keeps its whole contents.
                    if (childFile.isDirectory() && name.equals(".") || name.equals("..") || fileNamesToSkip.contains(name)) {
                        continue;
                    }
                    deleteFilesRecursively(childFile);
                }
            }
        }
        final String name = file.getName();
        // Called after the children are handled, so a directory is deleted only once every child
        // is gone. Any skipped child keeps its parent and all ancestors in place.
        if(!fileNamesToSkip.contains(name) && isDirectoryEmpty(file)) {
            Files.delete(file.toPath());
        }
    }

    private static boolean isDirectoryEmpty(File directory) {
        return !directory.isDirectory() || directory.listFiles() == null || directory.listFiles().length== 0;
    }

    private boolean detectExistingInstallation(String path) {
        initInstallationFolder(path);
        return isNotEmptyDir(getInstallationFolder());
    }

    /**
     * Returns true when the folder holds at least one subdirectory, or when it exists but cannot
     * be listed. A folder holding only files counts as no installation.
     */
    private static boolean isNotEmptyDir(File dir) {
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if(files != null) {
                for (File fl : files) {
                    if (fl.isDirectory()) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void initInstallationFolder(String path) {
        // Resolved once per instance, so a later call with a different path reuses the first
        // folder.
        if (installationFolder == null) {
            if (isMac()) {
                // A null path falls back to the default location. On Mac this is
                // "/Applications/airControl2.app". Elsewhere it is <programs>/<company>/<title>,
                // for example "C:\Program Files\Ubiquiti Networks\airControl2".
                path = path == null ? getDefaultProgramsFolder() + File.separator + getAppShortTitle() + ".app" : path;
                installationFolder = new File(path);
            } else {
                path = path == null ? getDefaultProgramsFolder() + File.separator + getCompanyName() + File.separator +
                        getAppShortTitle() : path;
                installationFolder = new File(path);
            }
        }
    }

    private static String readFileToString(File fl) {
        try {
            final FileInputStream fis = new FileInputStream(fl);
            String content = readStreamToString(fis);
            fis.close();
            return content;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    private static String readStreamToString(InputStream is) {
        // The 50 KiB value is only the read chunk size, and the whole stream is still read. Bytes
        // are decoded with the platform default charset.
        return new String(readStreamFully(is, 50 * 1024));
    }

    private static byte[] readStreamFully(InputStream is, int buffSize) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[buffSize];
            int count;
            // A read result of 0 or -1 ends the loop.
            while ((count = is.read(buf)) > 0) {
                os.write(buf, 0, count);
            }
            is.close();
            return os.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String getDefaultProgramsFolder() {
        if (isMac()) {
            return "/Applications";
        } else if (isWindows()) {
            return "C:\\Program Files";
        } else {
            // For Linux and other systems the home directory stands in for a programs folder.
            return System.getProperty("user.home");
        }
    }

    private static int executeAndWait(File workingDir, String... args) throws IOException, InterruptedException {
        // A null working directory means the child process inherits the current one. Its output
        // streams are never drained.
        Process pr = Runtime.getRuntime().exec(args, null, workingDir);
        return pr.waitFor();
    }

}
