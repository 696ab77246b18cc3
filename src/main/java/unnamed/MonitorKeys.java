/*
 * Groups the String constants naming monitorable fields; it holds no state and cannot be
 * instantiated.
 */
package unnamed;

/**
 * Names of the fields a device can be asked to monitor; each constant's value is its own name.
 */
public final class MonitorKeys {
	/**
	 * Each is a compile-time constant, so its value is copied into the code that uses it; changing
	 * a value takes effect there only once those callers are rebuilt.
	 */
	public static final String B = "B";
	public static final String C = "C";
	public static final String D = "D";
	public static final String G = "G";
	public static final String H = "H";
	public static final String I = "I";
	public static final String J = "J";
	public static final String K = "K";
	public static final String L = "L";
	public static final String M = "M";
	public static final String N = "N";
	public static final String O = "O";
	public static final String P = "P";
	public static final String Q = "Q";
	public static final String R = "R";
	public static final String S = "S";
	public static final String T = "T";
	public static final String U_2 = "U_2";
	public static final String V = "V";
	public static final String W = "W";
	public static final String X = "X";
	public static final String Y = "Y";
	public static final String Z = "Z";
	/**
	 * Keys are case-sensitive: the lower-case constants such as k and x are keys distinct from K
	 * and X.
	 */
	public static final String aa = "aa";
	public static final String ab = "ab";
	public static final String ac = "ac";
	public static final String ad = "ad";
	public static final String ae = "ae";
	public static final String af = "af";
	public static final String ag = "ag";
	public static final String ah = "ah";
	public static final String ai = "ai";
	public static final String k = "k";
	public static final String l = "l";
	public static final String o = "o";
	public static final String p = "p";
	public static final String q = "q";
	public static final String r = "r";
	public static final String s = "s";
	public static final String t = "t";
	public static final String u = "u";
	public static final String v = "v";
	public static final String w = "w";
	public static final String x = "x";
	public static final String y = "y";
	public static final String z = "z";

	/**
	 * Private so the class serves only as a holder of constants.
	 */
	private MonitorKeys() {
	}
}
