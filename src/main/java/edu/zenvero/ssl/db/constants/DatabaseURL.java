/*
 * Enumerates fixed database targets, each holding a protocol, host and database name that getURL
 * joins into a connection string; a static map filled once from values() lets callers find a
 * constant by its exact enum name.
 */
package edu.zenvero.ssl.db.constants;

import java.util.HashMap;
import java.util.Map;

public enum DatabaseURL {
	DIDB("jdbc:firebirdsql", "host-a.example", "didb"),
	DRIFT("jdbc:firebirdsql", "host-b.example", "drift"),
	RPI("jdbc:firebirdsql", "host-c.example", "rpi"),
	GAMBT("jdbc:firebirdsql", "host-d.example", "gambit"),
	D2D("jdbc:firebirdsql", "host-d.example", "d2d"),
	TAV("jdbc:firebirdsql", "host-d.example", "tav"),
	TNT("jdbc:firebirdsql", "host-e.example", "tnt");

	private static final Map<String, DatabaseURL> MAP_BY_NAME = new HashMap<>();

	static {
		for (DatabaseURL dburl : DatabaseURL.values()) {
			MAP_BY_NAME.put(dburl.name(), dburl);
		}
	}

	private final String protocol;
	private final String host;
	private final String dbName;

	private DatabaseURL(String protocol, String host, String dbName) {
		this.protocol = protocol;
		this.host = host;
		this.dbName = dbName;
	}

	public String getURL() {
		return protocol + "://" + host + "/" + dbName;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public String getDbName() {
		return dbName;
	}

	/**
	 * The lookup is by name() and case-sensitive, so "didb" or an unknown name returns null.
	 */
	public static DatabaseURL get(String dbUrlName) {
		return MAP_BY_NAME.get(dbUrlName);
	}

}
