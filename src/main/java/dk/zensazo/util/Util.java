/*
 * Converts Magik vectors into Java values: one method turns a vector into a String array element
 * by element, and the other reads it as key/value pairs into a HashMap.
 */
package dk.zensazo.util;

import com.talromex.magik.interop.MagikInteropUtils;
import com.talromex.magik.interop.MagikVectorUtils;

import java.util.HashMap;

public class Util {
	
	public static String[] magikStringArrayToJava(Object array) {
		Object[] objArray = MagikVectorUtils.getObjectArray(array);
		String strs[] = new String[objArray.length];
		for (int i = 0; i < objArray.length; i++) {
			strs[i] = MagikInteropUtils.fromMagikString(objArray[i]);
		}
		return strs;
	}
	
	// Expects alternating key/value elements
	public static HashMap<String,Object> magikArrayToJavaHashmap(Object array){
		Object[] objArray = MagikVectorUtils.getObjectArray(array);
		HashMap<String, Object> hashmap = new HashMap<String, Object>();
		
		// Steps two elements at a time: element i becomes the key as a Java string, and element
		// i+1 is kept unconverted as its value; a repeated key keeps the later value.
		for(int i=0; i < objArray.length; i=i+2){
			hashmap.put(MagikInteropUtils.fromMagikString(objArray[i]), objArray[i+1]);
		}
		
		return hashmap;
	}
}
