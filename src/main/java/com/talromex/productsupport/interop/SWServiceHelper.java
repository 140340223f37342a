/*
 * Writes and reads service credentials in a properties file, exposed to Magik as static methods of
 * sw_service_helper. set_credentials encrypts the password, and optionally the username, with a
 * Jasypt password-based encryptor keyed by the shared static key, wraps each ciphertext in
 * ENC(...), and saves the file. get_credentials loads such a file through EncryptableProperties
 * with the same key, so ENC(...) values come back decrypted. It then returns the username, the
 * password and, if the file holds one, the service name as Magik multiple results.
 */
package com.talromex.productsupport.interop;

import com.talromex.magik.commons.interop.annotations.MagikExemplar;
import com.talromex.magik.commons.interop.annotations.MagikMethod;
import com.talromex.magik.commons.interop.annotations.Name;
import com.talromex.magik.commons.interop.annotations.Optional;
import com.talromex.magik.interop.MagikInteropUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.properties.EncryptableProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@MagikExemplar(@Name("sw_service_helper"))

public class SWServiceHelper{

	private static final Logger LOG = LoggerFactory.getLogger(SWServiceHelper.class);
	private static String keyServiceName = "service.name";
	private static String keyUsername = "service.username";
	private static String	keyPassword	= "service.password";
	/**
	 * Shared encryption password; get_credentials can decrypt only values that were written with
	 * this same value.
	 */
	private static String	key			= "ENCRYPTION_KEY_PLACEHOLDER";	

	@MagikMethod("set_credentials()")
	public static Object setCredentials(Object receiver, Object mPathname, Object mUsername, Object mPassword, @Optional Object mEncryptUsername, Object mServiceName){
		PropertiesConfiguration config	= null;

		// A null optional argument means the flag was not passed, and only a passed flag is
		// converted below, so an absent flag counts as false.
		Boolean addEncryptedUsername = mEncryptUsername != null;
		Boolean addServiceName = mServiceName != null;
		String serviceName = null;
		
		String pathname = MagikInteropUtils.fromMagikString(mPathname);
		String username = MagikInteropUtils.fromMagikString(mUsername);
		String password = MagikInteropUtils.fromMagikString(mPassword);
		if(addEncryptedUsername) addEncryptedUsername = MagikInteropUtils.fromMagikBoolean(mEncryptUsername);
		if(addServiceName) serviceName = MagikInteropUtils.fromMagikString(mServiceName);
		
		// Create and write the encrypted properties file
		StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
		encryptor.setPassword(key);
		String encryptedPassword = encryptor.encrypt(password);
		
		// The username goes through the same encryptor, so a reader using EncryptableProperties
		// decrypts it along with the password.
		if(addEncryptedUsername) username = encryptor.encrypt(username);
		
		File file = new File(pathname);
		File backup = new File(pathname + ".bak");
		// An existing file is moved aside to pathname.bak so it can be restored if saving fails; a
		// successful save deletes the backup.
		if(file.exists()){
			file.renameTo(backup);
		}
		try{						
			config = new PropertiesConfiguration();
			if(addServiceName) config.setProperty(keyServiceName, serviceName);			
			if(addEncryptedUsername) {
				// The ENC(...) wrapper marks the value for EncryptableProperties to decrypt when
				// it is read.
				config.setProperty(keyUsername, String.format("ENC(%s)", username));
			} else {
				config.setProperty(keyUsername, username);
			}
			config.setProperty(keyPassword, String.format("ENC(%s)", encryptedPassword));			
			config.save(file);
			backup.delete();
		} 		
		catch (ConfigurationException e){
			// Puts the previous file back before rethrowing the configuration error as an
			// unchecked exception.
			backup.renameTo(file);
			throw new IllegalStateException(e);
		}
		return MagikInteropUtils.toMagikString(pathname);
	}

	@MagikMethod("get_credentials()")
	public static Object getCredentials(Object receiver, @Optional Object mPathname){
		Object result[] = null;
		String pathname = null;
		String serviceName = null;
		
		// With no pathname argument, the location comes from the sw.service.credentials system
		// property.
		if(mPathname == null) {
			pathname = System.getProperty("sw.service.credentials");
		} else {
			pathname = MagikInteropUtils.fromMagikString(mPathname);
		}
			
		LOG.info("Reading credentials from "+pathname);

		// Set up the encryption
		StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
		encryptor.setPassword(key);		
		Properties props = new EncryptableProperties(encryptor);
		// A failure to open or read the file is printed and not rethrown, so the lookups below
		// then find no properties.
		try (FileInputStream in = new FileInputStream(pathname)) {
			
			props.load(in);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// getProperty on EncryptableProperties decrypts values wrapped in ENC(...) and returns
		// other values as stored.
		String username = props.getProperty(keyUsername);
		String password = props.getProperty(keyPassword);
		serviceName = props.getProperty(keyServiceName);
		
		LOG.debug("Username: "+username);
		LOG.debug("Password: ********");
		
		// The result holds three values only when the file has a service name; otherwise it holds
		// two, the username and then the password.
		if(serviceName != null){
			LOG.debug("Service name: "+serviceName);
			result = new Object[3];
		} else {
			result = new Object[2];
		}
		
		result[0] = MagikInteropUtils.toMagikString(username);
		result[1] = MagikInteropUtils.toMagikString(password);
		
		if(serviceName != null){
			result[2] = MagikInteropUtils.toMagikString(serviceName);
		}
		
		return MagikInteropUtils.toMultipleResults(result);
	}

}
