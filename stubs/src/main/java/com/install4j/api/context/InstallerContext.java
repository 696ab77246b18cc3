// Plain stand-in for the install4j host API (which can't be had): the installer's context.
package com.install4j.api.context;

public interface InstallerContext {
	boolean isConsole();
}
