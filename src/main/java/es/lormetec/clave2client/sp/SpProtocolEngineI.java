package es.lormetec.clave2client.sp;

import eu.eidas.auth.engine.ProtocolEngineNoMetadataI;
import eu.eidas.engine.exceptions.EIDASSAMLEngineException;

/**
 * Protocol engine for the SP that can also decrypt responses.
 */
public interface SpProtocolEngineI extends ProtocolEngineNoMetadataI {

    /**
     * Checks and decrypts a response SAML token.
     * 
     * @param samlToken 					the SAML token
     * @return								decrypted SAML
     * @throws EIDASSAMLEngineException 	if an unexpected exception occurs.
     * 
     */
    byte[] checkAndDecryptResponse(final byte[] samlToken) throws EIDASSAMLEngineException;
}
