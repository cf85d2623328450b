/*
 * Stateless request object; only IdentifyBuilder.build() can create one, because the constructor
 * is private.
 */
package org.cytato.datatransformation.harvester.core.requestedtypes.verbs;

public class Identify {

	private Identify() {
	}
	
	public static class IdentifyBuilder {
		
		public Identify build() {
			return new Identify();
		}
	}

}
