// Stand-in for the eIDAS SAML engine, which no registry here serves.
package eu.eidas.auth.commons;

import java.util.Base64;

public final class EidasStringUtil {

	public static String encodeToBase64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	public static byte[] decodeBytesFromBase64(String base64) {
		return Base64.getDecoder().decode(base64);
	}
}
