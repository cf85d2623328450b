package org.cytato.datatransformation.datatransformationlibrary.model;

import java.util.List;

/**
 * A MIME type, which may be null where it is not known, with its parameters.
 */
public class ContentType {

	private String mimeType;
	private List<Parameter> parameters;

	public ContentType(String mimeType, List<Parameter> parameters) {
		this.mimeType = mimeType;
		this.parameters = parameters;
	}

	public String getMimeType() {
		return mimeType;
	}
}
