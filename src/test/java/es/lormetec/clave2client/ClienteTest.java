/*
 * Tests the SP client against the example/response.xml fixture and the settings folder named by
 * SP_CONFIG_REPOSITORY. The tests cover the settings singleton, the logout request XML, accepted
 * and rejected responses, unreadable settings and the engine's own check. The helpers encode a
 * response as a browser post would and turn the expected ApplicationSpecificServiceException into
 * its message. ajustesSeLeenUnaVez leaves a changed return URL on the shared singleton for tests
 * that run after it in the same JVM.
 */
package es.lormetec.clave2client;

import static org.junit.Assert.*;

import es.lormetec.clave2client.sp.ApplicationSpecificServiceException;
import es.lormetec.clave2client.sp.SpProtocolEngineFactory;
import es.lormetec.clave2client.sp.SpProtocolEngineI;

import eu.eidas.auth.commons.EidasStringUtil;
import eu.eidas.auth.commons.attribute.ImmutableAttributeMap;
import eu.eidas.engine.exceptions.EIDASSAMLEngineException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class ClienteTest {

	/**
	 * Namespace of Issuer and NameID, which hijo looks them up by.
	 */
	private static final String SAML = "urn:oasis:names:tc:SAML:2.0:assertion";

	/**
	 * The path is relative to the working directory, so the tests expect to run from the project
	 * root.
	 */
	private static String sample() throws Exception {
		return new String(Files.readAllBytes(Paths.get("example/response.xml")), StandardCharsets.UTF_8);
	}

	/**
	 * Reuses the given Respuesta, so a test can process a second response on an instance that
	 * already holds one.
	 */
	private static Respuesta procesar(Respuesta respuesta, String xml) {
		respuesta.setSAMLResponse(EidasStringUtil.encodeToBase64(xml.getBytes(StandardCharsets.UTF_8)));
		respuesta.procesarRespuesta("localhost");
		return respuesta;
	}

	/**
	 * The AssertionError is thrown outside the try, so an accepted response fails the test instead
	 * of yielding a message.
	 */
	private static String rechazo(String xml) {
		try {
			procesar(new Respuesta(), xml);
		} catch (ApplicationSpecificServiceException e) {
			return e.getMessage();
		}
		throw new AssertionError("no exception");
	}

	private static Element logout(LogoutPeticion peticion) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Needed because hijo matches by namespace, and a parse that is not namespace-aware gives
		// elements no namespace URI.
		factory.setNamespaceAware(true);
		byte[] xml = EidasStringUtil.decodeBytesFromBase64(peticion.getSamlRequestLogout());
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
	}

	private static String hijo(Element element, String name) {
		// item(0) is null when no such element exists, so a missing child ends in
		// NullPointerException rather than an assertion failure.
		return element.getElementsByTagNameNS(SAML, name).item(0).getTextContent();
	}

	@Test
	public void ajustesSeLeenUnaVez() {
		DatosPeticion datos = DatosPeticion.getInstance();
		assertSame(datos, DatosPeticion.getInstance());
		assertEquals("SP-Localhost", datos.getProvidername());
		assertEquals("http://localhost:8080/idp/ServiceProvider", datos.getPepsurl());
		assertEquals(Boolean.FALSE, datos.isForceAuthN());
		datos.setReturnurl("http://localhost:8080/otro");
		assertEquals("http://localhost:8080/otro", DatosPeticion.getInstance().getReturnurl());
	}

	@Test
	public void peticionDeLogout() throws Exception {
		LogoutPeticion peticion = new LogoutPeticion();
		// An explicit URL becomes the Issuer. Null falls back to .../sp/LogoutReturnPage, and each
		// call draws a new ID.
		peticion.defaultRequest("http://localhost:8080/otro");
		Element primera = logout(peticion);
		assertEquals("LogoutRequest", primera.getLocalName());
		assertEquals("http://localhost:8080/idp/ServiceProvider", primera.getAttribute("Destination"));
		assertEquals("http://localhost:8080/otro", hijo(primera, "Issuer"));
		assertEquals("SP-Localhost", hijo(primera, "NameID"));
		peticion.defaultRequest(null);
		Element segunda = logout(peticion);
		assertEquals("http://localhost:8080/sp/LogoutReturnPage", hijo(segunda, "Issuer"));
		assertNotEquals(primera.getAttribute("ID"), segunda.getAttribute("ID"));
	}

	@Test
	public void respuestaValida() throws Exception {
		Respuesta respuesta = procesar(new Respuesta(), sample());
		assertEquals("http://localhost:8080/idp", respuesta.getScope());
		assertEquals("SP-Localhost", respuesta.getProviderName());
		assertEquals(Arrays.asList("ES/ES/12345678Z"), respuesta.getAttrMap().getAttributeMap().get("PersonIdentifier"));
		assertEquals(Arrays.asList("Juan"), respuesta.getAttrMap().getAttributeMap().get("FirstName"));
	}

	@Test
	public void respuestasRechazadas() throws Exception {
		assertTrue(rechazo("no es XML").startsWith("SAML_VALIDATION_ERROR"));
		// Changing "/sp/ReturnPage" to "/otra" makes Destination differ from the return URL, which
		// must also be rejected with the SAML_VALIDATION_ERROR title.
		String otroDestino = sample().replace("/sp/ReturnPage", "/otra");
		assertTrue(rechazo(otroDestino).startsWith("SAML_VALIDATION_ERROR"));

		// A failed status must not replace the attributes kept from the earlier accepted response,
		// hence assertSame on the same instance.
		Respuesta respuesta = procesar(new Respuesta(), sample());
		ImmutableAttributeMap antes = respuesta.getAttrMap();
		try {
			procesar(respuesta, sample().replace("status:Success", "status:Responder"));
			fail();
		} catch (ApplicationSpecificServiceException e) {
			assertTrue(e.getMessage().endsWith("urn:oasis:names:tc:SAML:2.0:status:Responder"));
		}
		assertSame(antes, respuesta.getAttrMap());
	}

	@Test
	public void ajustesIlegibles() {
		// The original value is restored in finally because the property is global to the JVM. The
		// rejection must name the settings file that could not be read.
		String repositorio = System.getProperty("SP_CONFIG_REPOSITORY");
		System.setProperty("SP_CONFIG_REPOSITORY", "no-existe");
		try {
			assertTrue(rechazo("").contains("sp-msssi.properties"));
		} finally {
			System.setProperty("SP_CONFIG_REPOSITORY", repositorio);
		}
	}

	@Test
	public void motorCompruebaRespuesta() throws Exception {
		// The same name must give the same cached engine. A valid response comes back byte for
		// byte, while non-XML and a LogoutRequest root must both throw.
		SpProtocolEngineI motor = SpProtocolEngineFactory.getSpProtocolEngine("SPNoMetadata");
		assertSame(motor, SpProtocolEngineFactory.getSpProtocolEngine("SPNoMetadata"));
		byte[] token = sample().getBytes(StandardCharsets.UTF_8);
		assertArrayEquals(token, motor.checkAndDecryptResponse(token));
		for (String basura : new String[] { "basura", "<samlp:LogoutRequest xmlns:samlp='urn:oasis:names:tc:SAML:2.0:protocol'/>" }) {
			try {
				motor.checkAndDecryptResponse(basura.getBytes(StandardCharsets.UTF_8));
				fail(basura);
			} catch (EIDASSAMLEngineException e) {
				// expected
			}
		}
	}
}
