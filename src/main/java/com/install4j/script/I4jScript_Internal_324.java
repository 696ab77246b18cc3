/*
 * Decides a form condition that holds only when the installer is not running in console mode.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JCheckBox;

public class I4jScript_Internal_324 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(InstallerContext context, FormComponent component, FormEnvironment formEnvironment, JCheckBox checkBox) throws Exception {
return !context.isConsole();
}
  
  /**
   * params must hold the installer context, form component, form environment and check box in that
   * order, or a cast throws ClassCastException; eval reads only the context.
   */
  protected Object evaluate(Object[] params) throws Exception {
    return PrimitiveWrapper.wrap(eval((InstallerContext)params[0], (FormComponent)params[1], (FormEnvironment)params[2], (JCheckBox)params[3]));
  }
}
