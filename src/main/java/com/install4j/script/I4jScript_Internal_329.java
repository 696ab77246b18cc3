/*
 * Reports, as an uninstall action condition, what I4jScript_Internal_0.isComponentInstalled
 * returns for the component id "pg_db".
 */
package com.install4j.script;

import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_329 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(UninstallerContext context, UninstallAction uninstallAction) throws Exception {

    return I4jScript_Internal_0.isComponentInstalled(context, "pg_db");
  }
  
  /**
   * params must hold the uninstaller context first and the uninstall action second, or a cast
   * throws ClassCastException.
   */
  protected Object evaluate(Object[] params) throws Exception {
    return PrimitiveWrapper.wrap(eval((UninstallerContext)params[0], (UninstallAction)params[1]));
  }
}
