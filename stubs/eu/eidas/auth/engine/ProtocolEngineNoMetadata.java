// Stand-in for the eIDAS SAML engine, which no registry here serves.
package eu.eidas.auth.engine;

import eu.eidas.auth.commons.attribute.ImmutableAttributeMap;
import eu.eidas.auth.commons.protocol.IAuthenticationResponseNoMetadata;
import eu.eidas.engine.exceptions.EIDASSAMLEngineException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Builds unsigned SAML 2.0 messages and reads responses with the JDK's DOM.
 */
public class ProtocolEngineNoMetadata implements ProtocolEngineNoMetadataI {

	private static final String SAMLP = "urn:oasis:names:tc:SAML:2.0:protocol";
	private static final String SAML = "urn:oasis:names:tc:SAML:2.0:assertion";
	private static final String SUCCESS = "urn:oasis:names:tc:SAML:2.0:status:Success";

	@Override
	public byte[] generateLogoutRequestMessage(String returnUrl, String providerName, String destination, String id)
			throws EIDASSAMLEngineException {
		try {
			Document doc = newFactory().newDocumentBuilder().newDocument();
			Element request = (Element) doc.appendChild(doc.createElementNS(SAMLP, "samlp:LogoutRequest"));
			request.setAttribute("ID", id);
			request.setAttribute("Version", "2.0");
			request.setAttribute("IssueInstant", Instant.now().toString());
			request.setAttribute("Destination", destination);
			request.appendChild(doc.createElementNS(SAML, "saml:Issuer")).setTextContent(returnUrl);
			request.appendChild(doc.createElementNS(SAML, "saml:NameID")).setTextContent(providerName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
			return out.toByteArray();
		} catch (ParserConfigurationException | TransformerException e) {
			throw new EIDASSAMLEngineException(e.getMessage(), e);
		}
	}

	/**
	 * In this stub remoteHost, skewBefore and skewAfter are ignored and no signature is checked,
	 * so only the root element, Destination and status are examined. The eIDAS engine also
	 * validates the response signature and the assertion's time conditions using the skew values.
	 */
	@Override
	public IAuthenticationResponseNoMetadata unmarshallResponseAndValidate(byte[] token, String remoteHost,
			long skewBefore, long skewAfter, String returnUrl) throws EIDASSAMLEngineException {
		Element response = unmarshallResponse(token);
		String destination = response.getAttribute("Destination");
		if (!destination.equals(returnUrl)) {
			throw new EIDASSAMLEngineException("Destination " + destination + " is not " + returnUrl);
		}
		Element statusCode = first(response, SAMLP, "StatusCode");
		boolean failure = statusCode == null || !SUCCESS.equals(statusCode.getAttribute("Value"));
		String issuer = text(first(response, SAML, "Issuer"));
		String statusMessage = text(first(response, SAMLP, "StatusMessage"));
		Map<String, List<String>> attributes = new LinkedHashMap<>();
		NodeList list = response.getElementsByTagNameNS(SAML, "Attribute");
		for (int i = 0; i < list.getLength(); i++) {
			Element attribute = (Element) list.item(i);
			NodeList values = attribute.getElementsByTagNameNS(SAML, "AttributeValue");
			List<String> texts = new ArrayList<>();
			for (int j = 0; j < values.getLength(); j++) {
				texts.add(values.item(j).getTextContent());
			}
			attributes.put(attribute.getAttribute("Name"), texts);
		}
		ImmutableAttributeMap attributeMap = new ImmutableAttributeMap(attributes);
		return new IAuthenticationResponseNoMetadata() {
			public String getIssuer() {
				return issuer;
			}

			public boolean isFailure() {
				return failure;
			}

			public String getStatusMessage() {
				return statusMessage;
			}

			public ImmutableAttributeMap getAttributes() {
				return attributeMap;
			}
		};
	}

	/** Parses the token; it must be XML whose root is a samlp:Response. */
	protected Element unmarshallResponse(byte[] token) throws EIDASSAMLEngineException {
		Element root;
		try {
			root = newFactory().newDocumentBuilder().parse(new ByteArrayInputStream(token)).getDocumentElement();
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new EIDASSAMLEngineException("The token is not XML: " + e.getMessage(), e);
		}
		if (!SAMLP.equals(root.getNamespaceURI()) || !"Response".equals(root.getLocalName())) {
			throw new EIDASSAMLEngineException("The token is not a samlp:Response");
		}
		return root;
	}

	private static DocumentBuilderFactory newFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory;
	}

	private static Element first(Element parent, String namespace, String name) {
		return (Element) parent.getElementsByTagNameNS(namespace, name).item(0);
	}

	private static String text(Element element) {
		return element == null ? null : element.getTextContent();
	}
}
