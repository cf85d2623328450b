/*
 * Four plain constants with no fields or methods, naming provider status values.
 */
package org.cytato.datatransformation.harvester.core.status;

public enum DataProviderStatus {
	
	EXECUTING,
	SUCCESSFUL,
	DATA_PUBLISHER_UNAVAILABLE,
	ERROR_ON_DATA;

}
