/*
 * Holds the endpoint entry name; the field is not static, so it is read through a Constants
 * instance.
 */
package org.cytato.datatransformation.adaptors.discoverer.constants;

public class Constants {

	public final String ENDPOINT_ENTRYNAME = "resteasy-servlet";
	
}
