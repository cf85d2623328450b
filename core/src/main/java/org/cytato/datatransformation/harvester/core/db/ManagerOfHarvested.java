package org.cytato.datatransformation.harvester.core.db;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Set;

public interface ManagerOfHarvested {

	/**
	 * Stores one harvested record; the write can fail with I/O or SQL errors.
	 */
	public void storeHarvested(HarvestedInfoObject hio) throws IOException, SQLException;
	
	/**
	 * Deletes the harvested objects that can be identified 
	 * using the given identifiers
	 */
	public void deleteHarvested(Set<String> storedIdentifiers) throws Exception;
	
}
