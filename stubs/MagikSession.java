// Stand-in for the Magik host session: plays its part by calling the plug-in's classes with Magik values.
import com.talromex.magik.interop.MagikInteropUtils;
import com.talromex.productsupport.interop.SWServiceHelper;
import dk.zensazo.util.Util;

import java.util.Arrays;

public class MagikSession {

	// Jobs: set PATH USERNAME PASSWORD [ENCRYPT_USERNAME [SERVICE_NAME]], get [PATH], strings A B ..., map K1 V1 K2 V2 ...
	public static void main(String[] args) {
		String job = args[0];
		Object[] vector = new Object[args.length - 1];
		for (int i = 1; i < args.length; i++) {
			vector[i - 1] = job.equals("set") && i == 4 ? Boolean.valueOf(args[i]) : MagikInteropUtils.toMagikString(args[i]);
		}
		if (job.equals("set")) {
			Object[] a = Arrays.copyOf(vector, 5);
			print(SWServiceHelper.setCredentials(null, a[0], a[1], a[2], a[3], a[4]));
		} else if (job.equals("get")) {
			print((Object[]) SWServiceHelper.getCredentials(null, vector.length > 0 ? vector[0] : null));
		} else if (job.equals("strings")) {
			System.out.println(Arrays.toString(Util.magikStringArrayToJava(vector)));
		} else if (job.equals("map")) {
			Util.magikArrayToJavaHashmap(vector).forEach((k, v) -> System.out.println(k + " = " + MagikInteropUtils.fromMagikString(v)));
		}
	}

	private static void print(Object... results) {
		for (Object result : results) {
			System.out.println(MagikInteropUtils.fromMagikString(result));
		}
	}
}
