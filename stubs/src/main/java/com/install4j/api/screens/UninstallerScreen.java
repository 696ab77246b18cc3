// Plain stand-in for the install4j host API (which can't be had): a screen of the uninstaller.
package com.install4j.api.screens;

public interface UninstallerScreen {
}
