// Plain stand-in for the install4j host API (which can't be had): an action of the uninstaller.
package com.install4j.api.actions;

public interface UninstallAction {
}
