// Stand-in for the eIDAS SAML engine, which no registry here serves.
package eu.eidas.engine.exceptions;

public class EIDASSAMLEngineException extends Exception {

	private static final long serialVersionUID = 1L;

	public EIDASSAMLEngineException(String message) {
		super(message);
	}

	public EIDASSAMLEngineException(String message, Throwable cause) {
		super(message, cause);
	}
}
