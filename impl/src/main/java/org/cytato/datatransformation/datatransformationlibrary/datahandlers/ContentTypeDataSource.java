package org.cytato.datatransformation.datatransformationlibrary.datahandlers;

import org.cytato.datatransformation.datatransformationlibrary.model.ContentType;

/**
 * A data source that can tell the content type of its next element.
 */
public interface ContentTypeDataSource {

	public ContentType nextContentType();
}
