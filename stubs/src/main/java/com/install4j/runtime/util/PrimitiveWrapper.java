// Plain stand-in for the install4j host API (which can't be had): boxes a script's result.
package com.install4j.runtime.util;

public class PrimitiveWrapper {
	public static Object wrap(boolean value) {
		return Boolean.valueOf(value);
	}
}
