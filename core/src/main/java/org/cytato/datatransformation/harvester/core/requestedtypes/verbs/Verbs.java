/*
 * Six plain constants naming request verbs, with no fields or methods.
 */
package org.cytato.datatransformation.harvester.core.requestedtypes.verbs;

public enum Verbs {
	
	LIST_RECORDS,
	GET_RECORD,
	IDENTIFY,
	LIST_IDENTIFIERS,
	LIST_METADATA_FORMATS,
	LIST_SETS;

}
