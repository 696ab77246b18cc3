// Plain stand-in for the install4j host API (which can't be had): the base of the installer's compiled scripts.
package com.install4j.runtime.installer.helper;

import java.io.Serializable;

public abstract class Script implements Serializable {
	protected abstract Object evaluate(Object[] params) throws Exception;

	public Object call(Object... params) throws Exception {
		return evaluate(params);
	}
}
