/*
 * Stores and deletes harvested records in PostgreSQL by passing each call to a database manager
 * from DatabaseManagerPostgreSQL, using the four connection settings this shared instance was
 * first created with.
 */
package org.cytato.datatransformation.harvester.postgresql.harvestedmanagement;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Set;

import org.cytato.datatransformation.harvester.core.db.HarvestedInfoObject;
import org.cytato.datatransformation.harvester.core.db.ManagerOfHarvested;
import org.cytato.datatransformation.harvester.postgresql.storeharvested.db.DatabaseManagerPostgreSQL;

public class StoreToPostgreSQL implements ManagerOfHarvested {

	private static StoreToPostgreSQL storeToPostgreSQL = null;

	private String className = null;
	private String jdbcUrl = null;
	private String username = null;
	private String password = null;

	protected StoreToPostgreSQL(String className, String jdbcUrl, String username, String password) {
		this.className = className;
		this.jdbcUrl = jdbcUrl;
		this.username = username;
		this.password = password;
	}

	/**
	 * Creates the shared instance lazily; only the first call's arguments are kept, so later calls
	 * with other settings still get the first connection details.
	 */
	public static StoreToPostgreSQL getStoreToPostgreSQLInstance(String className, String jdbcUrl, String username, String password) {
		if (storeToPostgreSQL == null) {
			storeToPostgreSQL = new StoreToPostgreSQL(className, jdbcUrl, username, password);
		}
		return storeToPostgreSQL;
	}

	@Override
	public void storeHarvested(HarvestedInfoObject harvestedInfoObject) throws IOException, SQLException {
		// The manager is requested on every call with the stored settings rather than kept in a
		// field.
		DatabaseManagerPostgreSQL.getDatabaseManagerInstance(className, jdbcUrl, username, password).storeToDb(harvestedInfoObject);
	}

	/**
	 * Removes the rows of each given uri.
	 */
	@Override
	public void deleteHarvested(Set<String> uris) throws SQLException {
		// An empty set makes no database calls; an SQLException for one uri ends the loop, so
		// later uris are not deleted.
		for (String uri : uris) {
			DatabaseManagerPostgreSQL.getDatabaseManagerInstance(className, jdbcUrl, username, password).deleteFromHarvestedInfo(uri);
		}
	}
}
