// Stand-in for the eIDAS SAML engine, which no registry here serves.
package eu.eidas.auth.engine;

import eu.eidas.auth.commons.protocol.IAuthenticationResponseNoMetadata;
import eu.eidas.engine.exceptions.EIDASSAMLEngineException;

public interface ProtocolEngineNoMetadataI {

	/** UTF-8 XML of an unsigned SAML 2.0 LogoutRequest. */
	byte[] generateLogoutRequestMessage(String returnUrl, String providerName, String destination, String id)
			throws EIDASSAMLEngineException;

	/** Parses a SAML 2.0 Response and checks that it is addressed to returnUrl. */
	IAuthenticationResponseNoMetadata unmarshallResponseAndValidate(byte[] token, String remoteHost, long skewBefore,
			long skewAfter, String returnUrl) throws EIDASSAMLEngineException;
}
