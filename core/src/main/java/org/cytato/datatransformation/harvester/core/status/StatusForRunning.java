/*
 * Two plain constants that act as a running or not-running flag.
 */
package org.cytato.datatransformation.harvester.core.status;

public enum StatusForRunning {
	
	RUNNING,
	NOT_RUNNING;

}
