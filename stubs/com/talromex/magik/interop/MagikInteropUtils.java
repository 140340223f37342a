// Stand-in for the Magik host's Java interop API, which can't be had here.
// A Magik string is a char[], a boolean a Boolean, _unset is null and multiple results are an Object[].
package com.talromex.magik.interop;

public class MagikInteropUtils {

	public static String fromMagikString(Object string) {
		return string == null ? null : new String((char[]) string);
	}

	public static Object toMagikString(String string) {
		return string == null ? null : string.toCharArray();
	}

	public static boolean fromMagikBoolean(Object bool) {
		return (Boolean) bool;
	}

	public static Object toMultipleResults(Object[] results) {
		return results;
	}
}
