// Stand-in for the eIDAS SAML engine, which no registry here serves.
package eu.eidas.auth.commons.attribute;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Read-only attribute name to values. */
public final class ImmutableAttributeMap {

	/**
	 * In this stub the keys are plain attribute names with string lists; the eIDAS class keys by
	 * attribute definitions and holds sets of typed values.
	 */
	private final Map<String, List<String>> attributes;

	public ImmutableAttributeMap(Map<String, List<String>> attributes) {
		this.attributes = Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
	}

	public Map<String, List<String>> getAttributeMap() {
		return attributes;
	}
}
