/*
 * Checks the credential helper against real properties files in a per-test temporary folder.
 * Credentials go in through setCredentials as Magik char-array strings. They are read back either
 * straight from the file or through getCredentials, whose multiple results are turned into Java
 * strings for comparison.
 */
package com.talromex.productsupport.interop;

import static com.talromex.magik.interop.MagikInteropUtils.toMagikString;
import static org.junit.Assert.*;

import com.talromex.magik.interop.MagikInteropUtils;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SWServiceHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The multiple results arrive as an Object[] of Magik strings, and each is converted so
	 * assertArrayEquals can compare plain strings.
	 */
	private static String[] strings(Object results) {
		return Arrays.stream((Object[]) results).map(MagikInteropUtils::fromMagikString).toArray(String[]::new);
	}

	/**
	 * Username and password are fixed, and a null option is passed as unset.
	 */
	private static void set(File file, Object encryptUsername, Object serviceName) {
		SWServiceHelper.setCredentials(null, toMagikString(file.getPath()), toMagikString("alice"), toMagikString("s3cret"), encryptUsername, serviceName);
	}

	@Test
	public void encryptedUsernameAndServiceNameRoundTrip() throws Exception {
		File file = new File(tmp.getRoot(), "c.properties");
		set(file, Boolean.TRUE, toMagikString("billing"));
		Properties stored = new Properties();
		stored.load(new FileReader(file));
		assertTrue(stored.getProperty("service.username").startsWith("ENC("));
		assertTrue(stored.getProperty("service.password").startsWith("ENC("));
		assertArrayEquals(new String[] {"alice", "s3cret", "billing"}, strings(SWServiceHelper.getCredentials(null, toMagikString(file.getPath()))));
	}

	@Test
	public void unsetOptionsOverwriteFileAndPathComesFromSystemProperty() throws Exception {
		File file = tmp.newFile();
		// The file already holds a service name, and saving with both options unset must overwrite
		// it, so only two results come back.
		Files.writeString(file.toPath(), "service.name = old\n");
		set(file, null, null);
		assertTrue(Files.readString(file.toPath()).contains("service.username = alice"));
		// With no path argument, getCredentials takes the location from this property, which stays
		// set for the rest of the JVM run.
		System.setProperty("sw.service.credentials", file.getPath());
		assertArrayEquals(new String[] {"alice", "s3cret"}, strings(SWServiceHelper.getCredentials(null, null)));
	}

	@Test(expected = IllegalStateException.class)
	public void failedSaveIsReported() throws Exception {
		set(new File(tmp.newFile(), "c.properties"), null, null);
	}

	@Test
	public void missingFileGivesUnsetCredentials() {
		// An absent file gives two unset (null) results instead of throwing.
		assertArrayEquals(new Object[2], (Object[]) SWServiceHelper.getCredentials(null, toMagikString(tmp.getRoot() + "/none")));
	}
}
