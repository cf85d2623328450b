/*
 * Stores and deletes harvested records by passing each call to the MongoDB database manager
 * obtained for the database name this object holds; callers get one shared instance.
 */
package org.cytato.datatransformation.harvester.mongodb.harvestedmanagement;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Set;

import org.cytato.datatransformation.harvester.core.db.HarvestedInfoObject;
import org.cytato.datatransformation.harvester.core.db.ManagerOfHarvested;
import org.cytato.datatransformation.harvester.mongodb.storeharvested.db.DatabaseManagerMongoDB;

public class StoreToMongoDB implements ManagerOfHarvested {
	
	private static StoreToMongoDB storeToMongoDB = null;

	// No public constructor
	private String dbName=null;
	protected StoreToMongoDB(String dbName) {
		this.dbName=dbName;
	}

	public static StoreToMongoDB getStoreToMongoDBInstance(String dbName) {
		// The first call fixes the database name, so a later call with another name still returns
		// the instance built with the first one.
		if (storeToMongoDB == null)
			storeToMongoDB = new StoreToMongoDB(dbName);
		return storeToMongoDB;
	}
	
	public void storeHarvested(HarvestedInfoObject harvestedInfoObject) throws IOException, SQLException {
		DatabaseManagerMongoDB.getDatabaseManagerInstance(dbName).storeToDB(harvestedInfoObject);
	}

	/**
	 * Removes the stored document of each given uri.
	 */
	public void deleteHarvested(Set<String> uris) {
		// An empty set removes nothing.
		for (String uri : uris) {
			DatabaseManagerMongoDB.getDatabaseManagerInstance(dbName).removeFromDB(uri);
		}
	}

}
