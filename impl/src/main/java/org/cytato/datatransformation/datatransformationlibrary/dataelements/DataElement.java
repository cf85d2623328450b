/*
 * Base for the elements a DataSource hands out. Subclasses add the content, while this class keeps
 * the id, a content type and string attributes looked up by name.
 */
package org.cytato.datatransformation.datatransformationlibrary.dataelements;

import java.util.HashMap;
import java.util.Map;

import org.cytato.datatransformation.datatransformationlibrary.model.ContentType;

/**
 * One element of a data source: an id, named attributes and a content type.
 */
public abstract class DataElement {

	private String id;
	/**
	 * Setting an existing name replaces its value, and getAttribute gives null for a name never
	 * set.
	 */
	private Map<String, String> attributes = new HashMap<String, String>();
	private ContentType contentType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public ContentType getContentType() {
		return contentType;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}
}
