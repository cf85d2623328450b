/*
 * Enumerates three resource kinds, DB, OAI_PMH and TREE; their ordinals follow this declaration
 * order.
 */
package org.cytato.datatransformation.adaptors.discoverer.types;

public enum ResourceTypes {
	
	DB, 
	OAI_PMH,
	TREE;
}
