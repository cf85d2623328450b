package org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.mongodb.morphia.annotations.Embedded;

/**
 * This class represents an object (created from neighbor list of the class HarvestedInfoObject at HarvestedInfo entry
 * in the DB for each metadataPrefix). Contains the queried records stored in the DB.
 * An instance of this class is stored in a list having as field the verb. Into this list the records will be iterated.
 * 
 * Maps an HarvestedObjectOnMongoDB of with the type <b>HarvestedObjectOnMongoDB</b> on MongoDB.
 *
 */
@Embedded
public class HarvestedObjectOnMongoDB implements Serializable {

	/**
	 * Updates compare this with equals, so a stored group with a null verb throws
	 * NullPointerException when matched.
	 */
	private String verb = null;
	/**
	 * The field name "objects" is part of the query path
	 * "harvestedObjects.objects.metadataPrefix". Renaming it breaks that filter.
	 */
	@Embedded("objects")
	private List<XmlByMetadataPrefixOnMongoDB> objects = new ArrayList<XmlByMetadataPrefixOnMongoDB>();
	
	/**
	 * Returns a string containing the related verb of the query's endpoint (Used to extract data from the endpoint).
	 * @return verb
	 * 			A String containing the related verb.
	 */
	public String getVerb() {
		return verb;
	}
	
	
	/**
	 * Sets the string containing the related verb of the query's endpoint (Used to extract data from the endpoint).
	 * @param verb
	 * 			A String containing the related verb.
	 */
	public void setVerb(String verb) {
		this.verb = verb;
	}
	
	
	/**
	 * Returns the list of harvested records stored in instances of class <b>XmlByMetadataPrefixOnMongoDB</b>.
	 * 
	 * @return objects
	 * 			The list containing instances of class <b>XmlByMetadataPrefixOnMongoDB</b>,
	 * 			containing the stored records. Next level of records containing
	 * 			also a helpful information (metadataPrefix).
	 */
	public List<XmlByMetadataPrefixOnMongoDB> getObjects() {
		return objects;
	}
	
	
	/**
	 * Sets the list of harvested records that will pass into instances of class <b>XmlByMetadataPrefixOnMongoDB</b>.
	 * Next level of records containing also helpful information (metadataPrefix).
	 * @param objects
	 * 			The list containing instances of class <b>XmlByMetadataPrefixOnMongoDB</b>,
	 * 			that will be stored.
	 */
	public void setObjects(List<XmlByMetadataPrefixOnMongoDB> objects) {
		// Keeps the given list by reference, so later changes to it go into the stored object.
		this.objects = objects;
	}
	
	
	/**
	 * Method that adds a list to current list of harvested records: <b>objects</b>.
	 * @param objects
	 * 			The list of instances of class <b>XmlByMetadataPrefixOnMongoDB</b>,
	 * 			that we will add on the already existent.
	 */
	public void addAllToObjects (List<XmlByMetadataPrefixOnMongoDB> objects) {
		// Appends without checking metadataPrefix, so two entries with the same prefix can
		// coexist.
		this.objects.addAll(objects);
	}
	
	/**
	 * Used to add a new metadataPrefix under an already existing verb.
	 */
	public void addToObjects (XmlByMetadataPrefixOnMongoDB object) {
		this.objects.add(object);
	}
}//end of HarvestedObjectOnMongoDB
