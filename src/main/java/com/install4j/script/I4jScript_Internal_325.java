/*
 * Calls I4jScript_Internal_0.setPostgreInstallationDir on the uninstaller context and then reports
 * true.
 */
package com.install4j.script;

import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_325 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(UninstallerContext context, UninstallAction uninstallAction) throws Exception {
I4jScript_Internal_0.setPostgreInstallationDir(context);
    // Because the result is always true, it never stops the action, and the call runs only for its
    // side effect.
    return true;
  }
  
  /**
   * params must hold the uninstaller context first and the uninstall action second, or the casts
   * fail.
   */
  protected Object evaluate(Object[] params) throws Exception {
    return PrimitiveWrapper.wrap(eval((UninstallerContext)params[0], (UninstallAction)params[1]));
  }
}
