// Plain stand-in for the install4j host API (which can't be had): the uninstaller's context and its variables.
package com.install4j.api.context;

public interface UninstallerContext {
	Object getVariable(String name);

	void setVariable(String name, Object value);

	default boolean getBooleanVariable(String name) {
		Object value = getVariable(name);
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
	}
}
