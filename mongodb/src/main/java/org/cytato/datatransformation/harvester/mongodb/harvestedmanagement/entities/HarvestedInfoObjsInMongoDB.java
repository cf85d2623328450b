package org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.bson.types.ObjectId;
import org.mongodb.morphia.annotations.Embedded;
import org.mongodb.morphia.annotations.Entity;
import org.mongodb.morphia.annotations.Id;

/**
 * This class contains intermediate information about a HarvestedInfoObject on MongoDB.
 * The new document on MongoDB looks like the example below:
 * 
 * {
 *	"_id" : ObjectId("562beac7edb4dff42270c9d3"),
 *	"uri" : "value1",
 *	"harvestedObjects" : [ 
 *		{
 *			"verb" : "value2",
 *			"objects" : [ 
 *				{ 
 *					"metadataPrefix" : "value3",
 *					"harvestedDocument" : [ 
 *						{
 * 							"value4" : {
 *								"data" : {
 * 									"node" : "value5",
 *     								"hashedValue" : "value6"
 *								}
 *							}
 *						},
 *						...
 * 					]
 *				}
 *			]
 *		}
 *		...
 *	]
 * }
 * 
 * Maps a document with the type <b>HarvestedInfoObjsInMongoDB</b> on MongoDB.
 *
 */
@Entity("harvestedInfo")
public class HarvestedInfoObjsInMongoDB implements Serializable {

	/**
	 * Morphia fills this on first save. A document fetched by uri keeps its id, so saving it again
	 * replaces the stored copy instead of inserting a new one.
	 */
	@Id
	private ObjectId id;
	/**
	 * This is the lookup key. fetchObjectByUri filters on this field and takes the first match, so
	 * one document per uri is expected.
	 */
	private String uri = null;
	/**
	 * Stored under "harvestedObjects". The queries in DatabaseManagerMongoDB use this name in the
	 * dotted path "harvestedObjects.verb", so renaming it breaks them.
	 */
	@Embedded("harvestedObjects")
	private List<HarvestedObjectOnMongoDB> harvestedObjects = new ArrayList<HarvestedObjectOnMongoDB>();
	
	/**
	 * Returns the endpoint document's uri (key) we want to fetch document from (or to make store to on MongoDB)..
	 * 
	 * @return uri 
	 * 			The endpoint document's uri (key) we want to store (on MongoDB).
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * Sets the endpoint document's uri (key) we want to store (on MongoDB).
	 * 
	 * @param uri 
	 *			The endpoint document's uri (key) we want to store (on MongoDB).
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	
	/**
	 * Returns the list of harvested records stored in instances of class <b>HarvestedObjectOnMongoDB</b>.
	 * 
	 * @return harvestedObjects
	 * 			The list containing instances of class <b>HarvestedObjectOnMongoDB</b>,
	 * 			containing the stored records. Next level of records containing
	 * 			also helpful information (metadataPrefix and verb).
	 */
	public List<HarvestedObjectOnMongoDB> getHarvestedObjects() {
		return harvestedObjects;
	}

	
	/**
	 * Sets the list of harvested records that will pass into instances of class <b>HarvestedObjectOnMongoDB</b>.
	 * Next level of records containing also helpful information (metadataPrefix and verb).
	 * 
	 * @param harvestedObjects
	 * 			The list containing instances of class <b>HarvestedObjectOnMongoDB</b>,
	 * 			that will be stored.
	 */
	public void setHarvestedObjects(List<HarvestedObjectOnMongoDB> harvestedObjects) {
		// Keeps the caller's list itself, so later changes to that list show up here.
		this.harvestedObjects = harvestedObjects;
	}

	
	/**
	 * Method that adds a list to current list of harvested records: <b>harvestedObjects</b>.
	 * 
	 * @param harvestedObjects
	 * 			The list of instances of class <b>HarvestedObjectOnMongoDB</b>,
	 * 			that we will add on the already existent.
	 */
	public void addAllToHarvestedObjects (List<HarvestedObjectOnMongoDB> harvestedObjects) {
		// Appends without checking verbs, so two groups with the same verb can coexist.
		this.harvestedObjects.addAll(harvestedObjects);
	}
	
	/**
	 * updateOnExistingHarvestedInfo uses this to append a new verb group when none matched.
	 */
	public void addToHarvestedObjects (HarvestedObjectOnMongoDB harvestedObject) {
		this.harvestedObjects.add(harvestedObject);
	}
}//end of HarvestedInfoObjsInMongoDB
