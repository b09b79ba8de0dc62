package com.calretix.MyGraph;

/**
 * The graph that is open now: Content and Content2 fill it from MyGraphList, and the page builders,
 * their handlers and AddGraph read it.
 */
public class Common {

	public static int gType;
	public static String gTitle, xTitle, yTitle, xUnit, yUnit, gColor, bColor;

	/**
	 * Turns a colour such as "#FFCC66" into the opaque colour int 0xFFFFCC66.
	 */
	public static int converToDecimalFromHex(String hex) {
		// Alpha is forced to opaque and the "#" is optional. "#90CAF9" gives 0xFF90CAF9. Text that
		// is not hex, or is longer than the int range, throws NumberFormatException.
		return 0xFF000000 | Integer.parseInt(hex.replace("#", ""), 16);
	}
}
