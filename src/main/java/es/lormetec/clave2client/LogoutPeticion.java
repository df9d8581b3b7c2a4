/*
 * Builds a SAML logout request for the service provider. defaultRequest reads settings from the
 * DatosPeticion singleton and asks the SPNoMetadata protocol engine for a logout message carrying
 * a freshly generated NCName id. It stores the result Base64-encoded for getSamlRequestLogout. The
 * return URL is either supplied by the caller or taken from the configured sp.return.logout value.
 */
package es.lormetec.clave2client;

import es.lormetec.clave2client.sp.ApplicationSpecificServiceException;
import es.lormetec.clave2client.sp.SpProtocolEngineFactory;

import eu.eidas.auth.commons.EidasStringUtil;
import eu.eidas.auth.engine.ProtocolEngineNoMetadataI;
import eu.eidas.auth.engine.xml.opensaml.SAMLEngineUtils;
import eu.eidas.engine.exceptions.EIDASSAMLEngineException;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class LogoutPeticion implements Serializable {

	private static final long serialVersionUID = -6944429292074853412L;
	/**
	 * Logger object.
	 */
	private static final Logger LOG = Logger.getLogger(LogoutPeticion.class.getName());
	// SAML
	/**
	 * Saml object.
	 */
	private String SAMLRequest;

	// SAML
	/**
	 * Saml object.
	 */
	private String samlRequestXML;

	/**
	 * Static, so a value set through setSpId on any instance is shared by every LogoutPeticion in
	 * the class loader.
	 */
	private static String spId;


	/**
	 * Also static; each defaultRequest call overwrites it for all instances.
	 */
	private static String providerName;

	private String pepsUrl;
	private String qaa;
	
	private String returnUrlLogout = null;
	
	private String samlRequestLogout;
	

	/**
	 * Builds the logout request.
	 */
	public void defaultRequest() {
		DatosPeticion configs = DatosPeticion.getInstance();
		// create the request
		final ProtocolEngineNoMetadataI protocolEngine = SpProtocolEngineFactory.getSpProtocolEngine("SPNoMetadata");

		// The URL is filled from configuration only when unset, so a URL from an earlier call on
		// this instance is reused by later no-argument calls.
		if(returnUrlLogout == null) {
			returnUrlLogout = configs.getReturnUrlLogout();
		}
				
		LogoutPeticion.providerName = configs.getProvidername();

		this.pepsUrl = configs.getPepsurl();


		final String samlId = SAMLEngineUtils.generateNCName();
		

		try {
			final byte[] token = protocolEngine.generateLogoutRequestMessage(returnUrlLogout, providerName, pepsUrl, samlId);
			samlRequestLogout = EidasStringUtil.encodeToBase64(token);
		} catch (final EIDASSAMLEngineException e) {
			LOG.error(
					e.getMessage());
			LOG.error("", e);
			// On engine failure the error is logged and rethrown, and samlRequestLogout keeps its
			// previous value.
			throw new ApplicationSpecificServiceException("Could not generate token for Saml Request", e.getMessage());
		}
	}


	/**
	 * Passing null here makes defaultRequest fall back to the configured logout URL.
	 */
	public void defaultRequest(String urlReturn) {

		returnUrlLogout = urlReturn;
		
		defaultRequest();
		
	}
	
	
	public String getQaa() {
		return qaa;
	}

	public void setQaa(String qaa) {
		this.qaa = qaa;
	}
	

	
	
	public String getSpId() {
		return LogoutPeticion.spId;
	}

	public void setSpId(String spId) {
		LogoutPeticion.spId = spId;
	}

	public String getProviderName() {
		return providerName;
	}
 
	public String getReturnUrl() {
		return returnUrlLogout;
	}
	

	public String getPepsUrl() {
		return pepsUrl;
	}
	
	/**
	 * @return the samlRequestLogout
	 */
	public String getSamlRequestLogout() {
		return samlRequestLogout;
	}

}
