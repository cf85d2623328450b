package org.cytato.datatransformation.harvester.core.db;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * The records of one harvest: each OAI-PMH record node by its identifier, and the identifiers
 * that the endpoint reported deleted.
 */
public class RetrievedNodes {

	private Map<String, Node> nodes = new HashMap<String, Node>();
	private Set<String> nodesToDelete = new HashSet<String>();

	public Map<String, Node> getNodes() {
		return nodes;
	}

	public Set<String> getNodesToDelete() {
		return nodesToDelete;
	}
}
