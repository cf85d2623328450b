package org.cytato.datatransformation.datatransformationlibrary.datahandlers;

import org.cytato.datatransformation.datatransformationlibrary.dataelements.DataElement;

/**
 * Hands out data elements one at a time.
 */
public interface DataSource {

	public boolean hasNext();

	public DataElement next();
}
