/*
 * Stand-in for the index service (not the real client): only what ElasticSearchManager calls.
 */
package org.cytato.rest.index.client.exceptions;

/**
 * No index service can be reached; here, its folder cannot be written or read.
 */
public class NoAvailableIndexServiceInstance extends Exception {

	public NoAvailableIndexServiceInstance(Throwable cause) {
		super(cause);
	}
}
