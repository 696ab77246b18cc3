/*
 * Reports, as an uninstaller screen condition, what I4jScript_Internal_0.isComponentSelected
 * returns for the component id "ac2_server".
 */
package com.install4j.script;

import com.install4j.api.context.UninstallerContext;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_328 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(UninstallerContext context, UninstallerScreen screen) throws Exception {
return I4jScript_Internal_0.isComponentSelected(context, "ac2_server");
  }
  
  /**
   * params must hold the uninstaller context first and the uninstaller screen second, or a cast
   * throws ClassCastException.
   */
  protected Object evaluate(Object[] params) throws Exception {
    return PrimitiveWrapper.wrap(eval((UninstallerContext)params[0], (UninstallerScreen)params[1]));
  }
}
