/*
 * Stand-in for the index service (not the real client): only what ElasticSearchManager calls.
 */
package org.cytato.rest.index.common.entities.fields.config;

public enum FacetType {
	NONE
}
