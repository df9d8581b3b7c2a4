// Stand-in for the eIDAS SAML engine, which no registry here serves.
package eu.eidas.auth.commons.protocol;

import eu.eidas.auth.commons.attribute.ImmutableAttributeMap;

public interface IAuthenticationResponseNoMetadata {

	String getIssuer();

	boolean isFailure();

	String getStatusMessage();

	ImmutableAttributeMap getAttributes();
}
