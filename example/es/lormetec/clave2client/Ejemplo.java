/*
 * Runs one service-provider round from the command line. It prints the shared settings, then a
 * Base64 logout request and its decoded XML. It then checks the response file given as args[0]
 * through Respuesta and prints the issuer and each attribute. A rejected response prints its
 * "title: detail" message and ends with status 1.
 */
package es.lormetec.clave2client;

import es.lormetec.clave2client.sp.ApplicationSpecificServiceException;

import eu.eidas.auth.commons.EidasStringUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

/**
 * Does a service provider's part: reads the settings, builds a logout request and processes the
 * SAML response file named by the first argument.
 */
public class Ejemplo {

	public static void main(String[] args) throws Exception {
		DatosPeticion datos = DatosPeticion.getInstance();
		System.out.println("Provider name: " + datos.getProvidername());
		System.out.println("Service URL: " + datos.getPepsurl());

		LogoutPeticion logout = new LogoutPeticion();
		logout.defaultRequest();
		System.out.println("Logout request: " + logout.getSamlRequestLogout());
		System.out.println(new String(EidasStringUtil.decodeBytesFromBase64(logout.getSamlRequestLogout()),
				StandardCharsets.UTF_8));

		Respuesta respuesta = new Respuesta();
		// A browser post carries the response in Base64.
		respuesta.setSAMLResponse(EidasStringUtil.encodeToBase64(Files.readAllBytes(Paths.get(args[0]))));
		try {
			respuesta.procesarRespuesta("localhost");
		} catch (ApplicationSpecificServiceException e) {
			System.out.println(e.getMessage());
			// Exiting here keeps the prints below from reading a response that was not accepted.
			System.exit(1);
		}
		System.out.println("Issuer: " + respuesta.getScope());
		for (Map.Entry<String, List<String>> attribute : respuesta.getAttrMap().getAttributeMap().entrySet()) {
			// Each value list prints in brackets, e.g. "FirstName = [Juan]" for the sample
			// response.
			System.out.println(attribute.getKey() + " = " + attribute.getValue());
		}
	}
}
