/*
 * Filters files for an uninstall action, returning false only for a file whose own name is exactly
 * "data".
 */
package com.install4j.script;

import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_333 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(UninstallerContext context, UninstallAction uninstallAction, File file) throws Exception {

      // Only the last path element is compared, and case matters: ".../app/data" gives false,
      // while "Data" or "data.bak" give true.
      return !file.getName().equals("data");
    
    
  }
  
  /**
   * params must hold the context, the action and the file in that order, or a cast throws
   * ClassCastException.
   */
  protected Object evaluate(Object[] params) throws Exception {
    return PrimitiveWrapper.wrap(eval((UninstallerContext)params[0], (UninstallAction)params[1], (File)params[2]));
  }
}
