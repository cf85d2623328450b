package org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.entities;

import java.io.Serializable;
import java.util.HashMap;

import org.mongodb.morphia.annotations.Embedded;

/**
 * This class contains the xml document that will be stored on DB and represents each
 * object stored into a list of XmlByMetadataPrefixOnMongoDB. Each instance of class 
 * XmlByMetadataPrefixOnMongoDB stores records with the same metadataPrefix.
 * 
 * Maps an XmlByMetadataPrefixOnMongoDB of with the type <b>XmlByMetadataPrefixOnMongoDB</b> on MongoDB.
 *
 */
@Embedded
public class XmlByMetadataPrefixOnMongoDB implements Serializable {

	/**
	 * Updates match this with equals against the incoming metadataPrefix. Queries filter on it as
	 * "harvestedObjects.objects.metadataPrefix".
	 */
	private String metadataPrefix = null;
	/**
	 * Keyed by record identifier, so each identifier occurs once per prefix. A record with an
	 * existing identifier replaces the earlier entry.
	 */
	@Embedded("harvestedDocument")
	private HashMap<String, EmbeddedInfo> harvestedDocument = new HashMap<String, EmbeddedInfo>();
	
	/**
	 * Returns the metadataPrefix that was given from the HarvestedInfoObject for the current query.
	 * 
	 * @return metadataPrefix
	 * 			The current metadataPrefix.
	 */
	public String getMetadataPrefix() {
		return metadataPrefix;
	}
	
	
	/**
	 * Sets the metadataPrefix that was given from the HarvestedInfoObject for the current query's set.
	 * This procedure is of course repetitive for each Harvested Info Object received.
	 * 
	 * @param metadataPrefix
	 * 			The metadataPrefix that will be stored.
	 */
	public void setMetadataPrefix(String metadataPrefix) {
		this.metadataPrefix = metadataPrefix;
	}
	
	
	/**
	 * Returns a HashMap containing records' keys (identifiers of records) as keys and record containers as values.
	 * 
	 * @return harvestedDocument
	 * 			A HashMap containing identifier as key and record containers as values.
	 */
	public HashMap<String, EmbeddedInfo> getHarvestedDocument() {
		return harvestedDocument;
	}
	
	
	/**
	 * Sets the HashMap containing records' keys (identifiers of records) as keys and record containers as values.
	 * 
	 * @param harvestedDocument
	 * 			A HashMap containing identifier as key and record containers as values.
	 */
	public void setHarvestedDocument(HashMap<String, EmbeddedInfo> harvestedDocument) {
		// Holds the given map by reference. insertOnMongo passes its map straight in.
		this.harvestedDocument = harvestedDocument;
	}
	
	
	/**
	 * Puts an already filled HashMap in current HashMap.
	 * 
	 * @param harvestedDocument
	 * 			A HashMap containing identifier as key and record containers as values.
	 */
	public void putAllHarvestedDocument (HashMap<String, EmbeddedInfo> harvestedDocument) {
		// Entries in the given map overwrite existing entries with equal keys.
		this.harvestedDocument.putAll(harvestedDocument);
	}
	
	
	public void putToHarvestedDocument (String key, EmbeddedInfo ei) {
		// Replaces any entry already stored under key.
		this.harvestedDocument.put(key, ei);
	}
}//end of XmlByMetadataPrefixOnMongoDB
