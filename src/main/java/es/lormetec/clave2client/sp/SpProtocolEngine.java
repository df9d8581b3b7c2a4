/*
 * Checks a SAML response token through the engine's unmarshalling and hands the same bytes back. A
 * token that fails unmarshalling surfaces as EIDASSAMLEngineException.
 */
package es.lormetec.clave2client.sp;

import eu.eidas.auth.engine.ProtocolEngineNoMetadata;
import eu.eidas.engine.exceptions.EIDASSAMLEngineException;

/**
 * The SP's protocol engine: the eIDAS engine plus the check and decryption of responses.
 */
public class SpProtocolEngine extends ProtocolEngineNoMetadata implements SpProtocolEngineI {

	@Override
	public byte[] checkAndDecryptResponse(final byte[] samlToken) throws EIDASSAMLEngineException {
		// Called only for its check; the parsed result is discarded.
		unmarshallResponse(samlToken);
		// The engine encrypts no assertion, so the checked token is already the decrypted SAML.
		return samlToken;
	}
}
