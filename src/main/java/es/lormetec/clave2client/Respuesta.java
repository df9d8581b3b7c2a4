/*
 * Validates a Cl@ve SAML authentication response and keeps its issuer and attributes. The caller
 * sets the Base64 response with setSAMLResponse and then calls procesarRespuesta with the remote
 * host. Afterwards getScope returns the issuer and getAttrMap the attributes. Each instance
 * creates its own SPNoMetadata protocol engine when it is constructed.
 */
package es.lormetec.clave2client;

import es.lormetec.clave2client.sp.ApplicationSpecificServiceException;
import es.lormetec.clave2client.sp.SPUtil;
import es.lormetec.clave2client.sp.SpProtocolEngineFactory;

import eu.eidas.auth.commons.EidasStringUtil;
import eu.eidas.auth.commons.attribute.ImmutableAttributeMap;
import eu.eidas.auth.commons.protocol.IAuthenticationResponseNoMetadata;
import eu.eidas.auth.engine.ProtocolEngineNoMetadataI;
import eu.eidas.engine.exceptions.EIDASSAMLEngineException;

import java.io.Serializable;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Respuesta implements Serializable {
	private static final long serialVersionUID = -933379525343823748L;
	private static final Logger LOG = LoggerFactory.getLogger(Respuesta.class.getName());

	// SAML
	private String SAMLResponse;

	// SAML
	private String samlResponseXML;
	
	private ImmutableAttributeMap attrMap;

	private String issuer;
	/**
	 * Static, so the value set by procesarRespuesta or setProviderName is shared by every
	 * Respuesta.
	 */
	private static String providerName;


	private final ProtocolEngineNoMetadataI protocolEngine = SpProtocolEngineFactory.getSpProtocolEngine("SPNoMetadata");


	public void procesarRespuesta(String remoteHost){
        LOG.info("Procesando respuesta de Cl@ave: " + remoteHost);
        
        // The properties file is read again on every call instead of being taken from
        // DatosPeticion; its sp.return value is passed to the engine's validation call.
        Properties configs = SPUtil.loadConfigsFromPathRepo("sp-msssi.properties");

        Respuesta.providerName = configs.getProperty("provider.name");
        // SAMLResponse must already be set; the decoded bytes go straight to the engine.
        final byte[] decSamlToken = EidasStringUtil.decodeBytesFromBase64(SAMLResponse);
       
        IAuthenticationResponseNoMetadata authnResponse;

        try { 
            authnResponse = protocolEngine.unmarshallResponseAndValidate(decSamlToken, remoteHost, 0L, 0L, 
            	configs.getProperty("sp.return"));
            // issuer is stored before the failure check, so a response with a failure status still
            // updates getScope even though procesarRespuesta then throws.
            issuer = authnResponse.getIssuer();

            
        } catch (final EIDASSAMLEngineException e) {
        	LOG.error(e.getMessage(),e);
            
            // Validation errors are logged and wrapped, leaving attrMap at whatever value it held
            // before the call.
            throw new ApplicationSpecificServiceException("SAML_VALIDATION_ERROR", e.getMessage());
        }
        // A failure status throws with the response's status message, so attrMap is assigned only
        // for a response that both validates and succeeds.
        if (authnResponse.isFailure()){
            throw new ApplicationSpecificServiceException("Saml Response is fail", authnResponse.getStatusMessage());
        }
        attrMap = authnResponse.getAttributes();

	}

    /**
     * @return the attrMap
     */
    public ImmutableAttributeMap getAttrMap() {
		return attrMap;
	}

	/**
	 * @param attrMap
	 *            the attrMap to set
	 */
	public void setAttrMap(ImmutableAttributeMap attrMap) {
		this.attrMap = attrMap;
	}

	/**
	 * @return the scope
	 */
	public String getScope() {
		// Returns the issuer recorded by procesarRespuesta or set through setScope.
		return issuer;
	}

	/**
	 * @param scope
	 *            the scope to set
	 */
	public void setScope(String scope) {
		this.issuer = scope;
	}

	/**
	 * @return the providerName
	 */
	public String getProviderName() {
		return providerName;
	}

	/**
	 * @param providerName
	 *            the providerName to set
	 */
	public void setProviderName(String providerName) {
		Respuesta.providerName = providerName;
	}

	/**
	 * @return the samlResponse
	 */
	public String getSAMLResponse() {
		return SAMLResponse;
	}

	/**
	 * @param samlResponse
	 *            the samlResponse to set
	 */
	public void setSAMLResponse(String samlResponse) {
		SAMLResponse = samlResponse;
	}

	/**
	 * @return the samlResponseXML
	 */
	public String getSamlResponseXML() {
		return samlResponseXML;
	}

	/**
	 * @param samlResponseXML
	 *            the samlResponseXML to set
	 */
	public void setSamlResponseXML(String samlResponseXML) {
		this.samlResponseXML = samlResponseXML;
	}

}
