/*
 * Stand-in for the index service (not the real client): only what ElasticSearchManager calls.
 */
package org.cytato.rest.index.common.entities;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.cytato.rest.index.common.entities.configuration.DatasourceType;
import org.cytato.rest.index.common.entities.fields.config.FieldConfig;

/**
 * What the index service knows of one collection: where it comes from, its field aliases and its
 * field configurations.
 */
public class CollectionInfo {

	private String id;
	private String scope;
	private DatasourceType datasourceType;
	private String source;
	private String description;
	private Date creationDate;
	private Map<String, String> collectionFieldsAliases = new HashMap<String, String>();
	/**
	 * None until they are set.
	 */
	private Map<String, FieldConfig> collectionFieldsConfigs = null;

	public CollectionInfo(String id, String scope, DatasourceType datasourceType, String source, String description, Date creationDate) {
		this.id = id;
		this.scope = scope;
		this.datasourceType = datasourceType;
		this.source = source;
		this.description = description;
		this.creationDate = creationDate;
	}

	public String getId() {
		return id;
	}

	public String getScope() {
		return scope;
	}

	public Map<String, String> getCollectionFieldsAliases() {
		return collectionFieldsAliases;
	}

	public void setCollectionFieldsAliases(Map<String, String> collectionFieldsAliases) {
		this.collectionFieldsAliases = collectionFieldsAliases;
	}

	public Map<String, FieldConfig> getCollectionFieldsConfigs() {
		return collectionFieldsConfigs;
	}

	public void setCollectionFieldsConfigs(Map<String, FieldConfig> collectionFieldsConfigs) {
		this.collectionFieldsConfigs = collectionFieldsConfigs;
	}
}
