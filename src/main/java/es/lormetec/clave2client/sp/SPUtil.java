/*
 * Loads SP properties from the folder named by the SP_CONFIG_REPOSITORY system property, which is
 * read again on every call. A missing property or an unreadable file becomes
 * ApplicationSpecificServiceException.
 */
package es.lormetec.clave2client.sp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SPUtil {

	/**
	 * Loads fileName from the configuration folder named by the system property
	 * SP_CONFIG_REPOSITORY.
	 */
	public static Properties loadConfigsFromPathRepo(String fileName) {
		String repository = System.getProperty("SP_CONFIG_REPOSITORY");
		// Without this check, new File(null, fileName) would resolve fileName against the working
		// directory.
		if (repository == null) {
			throw new ApplicationSpecificServiceException("SP_CONFIG_REPOSITORY", "system property not set");
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(new File(repository, fileName))) {
			properties.load(in);
		} catch (IOException e) {
			// The message reads "Could not load <fileName>: <I/O message>", so the file name can
			// be found in it.
			throw new ApplicationSpecificServiceException("Could not load " + fileName, e.getMessage());
		}
		return properties;
	}
}
