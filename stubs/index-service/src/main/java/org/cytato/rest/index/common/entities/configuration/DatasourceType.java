/*
 * Stand-in for the index service (not the real client): only what ElasticSearchManager calls.
 */
package org.cytato.rest.index.common.entities.configuration;

public enum DatasourceType {
	ELASTIC
}
