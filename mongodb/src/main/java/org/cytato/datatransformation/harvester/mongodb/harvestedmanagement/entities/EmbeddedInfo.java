package org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.entities;

import java.io.Serializable;

import org.mongodb.morphia.annotations.Embedded;

/**
 * This class contains information about each document in records list of query's answer.
 * Maps an EmbeddedInfo of with the type <b>EmbeddedInfo</b> on MongoDB.
 *
 */
@Embedded
public class EmbeddedInfo implements Serializable {

	/**
	 * The full XML of the record as a string. It is replaced together with hashedValue when the
	 * record's hash changes.
	 */
	private String node;
	/**
	 * A hash of the record's metadata. It is compared with a fresh hash to decide whether the
	 * stored node must be replaced.
	 */
	private String hashedValue;
	
	/**
	 * Returns a node containing a document for a single record in query's ListRecords.
	 * @return node
	 * 			A node containing the record.
	 */
	public String getNode() {
		return node;
	}
	
	
	/**
	 * Sets the node that contains document for a single record in query's ListRecords.
	 * @param node
	 * 			The node that contains the record.
	 */
	public void setNode(String node) {
		this.node = node;
	}
	
	
	/**
	 * Returns the value of harvested document's field which was hashed.
	 * @return hashedValue
	 * 			The value of harvested document's field that was hashed.
	 */
	public String getHashedValue() {
		return hashedValue;
	}
	
	
	/**
	 * Sets the value of harvested document's field that was hashed.
	 * @param hashedValue
	 * 			The value of harvested document's field that was hashed.
	 */
	public void setHashedValue(String hashedValue) {
		this.hashedValue = hashedValue;
	}
	
}//end of EmbeddedInfo
