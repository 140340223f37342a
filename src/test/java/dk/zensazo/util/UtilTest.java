/*
 * Checks Util's conversions from Magik vectors: strings keep their order, and alternating keys and
 * values become a map.
 */
package dk.zensazo.util;

import static com.talromex.magik.interop.MagikInteropUtils.toMagikString;
import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

public class UtilTest {

	@Test
	public void magikStringsBecomeJavaStringsInOrder() {
		assertArrayEquals(new String[] {"a", "b"}, Util.magikStringArrayToJava(new Object[] {toMagikString("a"), toMagikString("b")}));
	}

	@Test
	public void alternatingKeysAndValuesBecomeMap() {
		Object value = toMagikString("v");
		Map<String, Object> map = Util.magikArrayToJavaHashmap(new Object[] {toMagikString("k"), value});
		assertEquals(1, map.size());
		// assertSame shows that values are stored as given and not converted.
		assertSame(value, map.get("k"));
	}
}
