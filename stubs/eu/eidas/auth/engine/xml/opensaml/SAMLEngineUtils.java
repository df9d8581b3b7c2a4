// Stand-in for the eIDAS SAML engine, which no registry here serves.
package eu.eidas.auth.engine.xml.opensaml;

import java.util.UUID;

public final class SAMLEngineUtils {

	/** A fresh random id that is a valid XML NCName. */
	public static String generateNCName() {
		return "_" + UUID.randomUUID();
	}
}
