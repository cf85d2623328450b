/*
 * Stand-in for the index service (not the real client): only what ElasticSearchManager calls.
 */
package org.cytato.rest.index.common.entities.fields.config;

/**
 * How the index service treats one field of a collection.
 */
public class FieldConfig {

	private FacetType facetType;
	private boolean searchable;
	private String analyzer;
	private boolean servesAsTitle;
	private boolean servesAsSnippet;

	public FieldConfig(FacetType facetType, boolean searchable, String analyzer, boolean servesAsTitle, boolean servesAsSnippet) {
		this.facetType = facetType;
		this.searchable = searchable;
		this.analyzer = analyzer;
		this.servesAsTitle = servesAsTitle;
		this.servesAsSnippet = servesAsSnippet;
	}

	public boolean isServesAsTitle() {
		return servesAsTitle;
	}

	public void setServesAsTitle(boolean servesAsTitle) {
		this.servesAsTitle = servesAsTitle;
	}

	public boolean isServesAsSnippet() {
		return servesAsSnippet;
	}

	public void setServesAsSnippet(boolean servesAsSnippet) {
		this.servesAsSnippet = servesAsSnippet;
	}
}
