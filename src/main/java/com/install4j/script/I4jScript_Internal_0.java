/*
 * Helpers for uninstaller scripts that work on the context's variables. One derives a "pgsql"
 * folder under the installation directory. The others test whether a component id appears in the
 * comma-separated installed or selected lists.
 */
package com.install4j.script;

import com.install4j.api.context.UninstallerContext;

import java.io.File;
import java.util.Arrays;

/** Helpers of the uninstaller scripts; components are listed, comma-separated, in the context's variables. */
public class I4jScript_Internal_0 {
  private static final String INSTALLATION_DIR = "sys.installationDir";
  private static final String INSTALLED_COMPONENTS = "installedComponents";
  private static final String SELECTED_COMPONENTS = "selectedComponents";
  private static final String POSTGRE_INSTALLATION_DIR = "postgreInstallationDir";

  public static void setPostgreInstallationDir(UninstallerContext context) {
    Object installationDir = context.getVariable(INSTALLATION_DIR);
    // Set only when missing, so a value already given is kept. Nothing happens when there is no
    // installation directory.
    if (installationDir != null && context.getVariable(POSTGRE_INSTALLATION_DIR) == null) {
      context.setVariable(POSTGRE_INSTALLATION_DIR, new File(installationDir.toString(), "pgsql").getAbsolutePath());
    }
  }

  public static boolean isComponentInstalled(UninstallerContext context, String componentId) {
    return listed(context.getVariable(INSTALLED_COMPONENTS), componentId);
  }

  public static boolean isComponentSelected(UninstallerContext context, String componentId) {
    return listed(context.getVariable(SELECTED_COMPONENTS), componentId);
  }

  private static boolean listed(Object components, String componentId) {
    // Matches whole trimmed entries: "db, web" contains "web" but not "we". A missing variable
    // means no component.
    return components != null && Arrays.stream(components.toString().split(",")).map(String::trim).anyMatch(componentId::equals);
  }
}
