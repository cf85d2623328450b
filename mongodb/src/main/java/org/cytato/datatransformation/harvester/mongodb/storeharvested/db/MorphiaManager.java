package org.cytato.datatransformation.harvester.mongodb.storeharvested.db;

import com.mongodb.MongoClient;

import java.net.UnknownHostException;

import org.mongodb.morphia.Datastore;
import org.mongodb.morphia.Morphia;
import org.mongodb.morphia.mapping.validation.ConstraintViolationException;

/**
 * This class manages the connection to the Morphia Framework.
 * Morphia is responsible for mapping our entities on MongoDB.
 * Entities are classes to be stored in the database. Implement
 * the appropriate lines in their classes definitions.
 *
 */
public class MorphiaManager {
	
	private static MorphiaManager morphiaManager = null;
	/**
	 * Static and public. It stays null if the constructor's setup threw; getMorphiaManagerInstance
	 * then throws, and its next call tries the setup again.
	 */
	public static Datastore datastore = null;
	
	protected MorphiaManager (String name) {
		try {
			Morphia morphia = new Morphia();
			morphia.mapPackage("gr.cite.harvester.mongodb.harvestedmanagement.entities");
			// A MongoClient with no arguments connects to the driver's default host and port.
			datastore = morphia.createDatastore(new MongoClient(), name);		
		} catch (ConstraintViolationException | UnknownHostException e) {
			// The error is printed and reaches the caller, so no instance is kept.
			e.printStackTrace();
			throw new IllegalStateException("Could not set up the Morphia datastore", e);
		}//end of try-catch
	}//end of constructor
	
	
	/**
	 * The name matters only on the first call. Later calls return the same Datastore.
	 */
	public static Datastore getMorphiaManagerInstance (String name) {
		if (morphiaManager == null) {
			morphiaManager = new MorphiaManager(name);
		}
		return datastore;
	}//end of getMorphiaManagerInstance
	
}//end of MorphiaManager
