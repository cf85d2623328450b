/*
 * Stand-in for the index service (not the real client): only what ElasticSearchManager calls.
 */
package org.cytato.rest.index.client.exceptions;

/**
 * A call that the index service refuses, such as one whose arguments are missing.
 */
public class BadCallException extends Exception {

	public BadCallException(String message) {
		super(message);
	}
}
