package org.cytato.datatransformation.datatransformationlibrary.dataelements.impl;

import java.io.File;

import org.cytato.datatransformation.datatransformationlibrary.dataelements.DataElement;

/**
 * A data element whose content is a file on the local disk.
 */
public class LocalFileDataElement extends DataElement {

	private File content;

	public File getContent() {
		return content;
	}

	public void setContent(File content) {
		this.content = content;
	}
}
