package org.cytato.datatransformation.harvester.core.db;

/**
 * What one OAI-PMH request to an endpoint brought back, handed to a ManagerOfHarvested to store.
 */
public class HarvestedInfoObject {

	private String uri;
	private String verb;
	private String metadataPrefix;
	private String scope;
	private String collectionID;
	private boolean firstTimeToStore;
	private RetrievedNodes retrievedNodes = new RetrievedNodes();

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * The OAI-PMH verb name of the request, e.g. ListRecords.
	 */
	public String getVerb() {
		return verb;
	}

	public void setVerb(String verb) {
		this.verb = verb;
	}

	/**
	 * May be null.
	 */
	public String getMetadataPrefix() {
		return metadataPrefix;
	}

	public void setMetadataPrefix(String metadataPrefix) {
		this.metadataPrefix = metadataPrefix;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getCollectionID() {
		return collectionID;
	}

	public void setCollectionID(String collectionID) {
		this.collectionID = collectionID;
	}

	public boolean getFirstTimeToStore() {
		return firstTimeToStore;
	}

	public void setFirstTimeToStore(boolean firstTimeToStore) {
		this.firstTimeToStore = firstTimeToStore;
	}

	/**
	 * The record nodes and the identifiers to delete; a harvester fills the returned object.
	 */
	public RetrievedNodes getRetrievedNodes() {
		return retrievedNodes;
	}
}
