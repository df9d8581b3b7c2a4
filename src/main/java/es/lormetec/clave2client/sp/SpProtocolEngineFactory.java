/*
 * Caches protocol engines by name in a concurrent map, so callers using the same name share one
 * SpProtocolEngine, created at most once even on concurrent first calls.
 */
package es.lormetec.clave2client.sp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one SP protocol engine per name.
 */
public final class SpProtocolEngineFactory {

	private static final Map<String, SpProtocolEngineI> ENGINES = new ConcurrentHashMap<>();

	public static SpProtocolEngineI getSpProtocolEngine(String name) {
		return ENGINES.computeIfAbsent(name, n -> new SpProtocolEngine());
	}
}
