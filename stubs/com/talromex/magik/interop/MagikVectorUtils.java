// Stand-in for the Magik host's Java interop API, which can't be had here.
// A Magik simple vector is an Object[].
package com.talromex.magik.interop;

public class MagikVectorUtils {

	public static Object[] getObjectArray(Object vector) {
		return (Object[]) vector;
	}
}
