/*
 * Stand-in for the index service (not the real client): only what ElasticSearchManager calls.
 */
package org.cytato.rest.index.client;

import org.cytato.rest.index.client.cache.IndexClient;

public class ClientFactory {

	public static IndexClient getMeAnIndexClient(String scope) {
		return new IndexClient(scope);
	}
}
