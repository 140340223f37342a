// Stand-in for the Magik host's Java interop API, which can't be had here.
package com.talromex.magik.commons.interop.annotations;

public @interface MagikMethod {
	String value();
}
