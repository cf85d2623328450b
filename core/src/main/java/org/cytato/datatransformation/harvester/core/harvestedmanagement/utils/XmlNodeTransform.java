/*
 * Serializes a DOM node to XML text through a default JAXP identity transformer. Record metadata
 * extraction and the Elasticsearch tools both call it, and a serialization failure reaches the
 * caller as an unchecked IllegalStateException.
 */
package org.cytato.datatransformation.harvester.core.harvestedmanagement.utils;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class XmlNodeTransform {

	/**
	 * The node as XML text, without an XML declaration.
	 */
	public static String nodeToString(Node node) {
		try {
			// A new factory and transformer are made on each call, so callers share no transformer
			// state.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Omitting the declaration keeps the result a bare fragment that starts at the node's
			// own start tag.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException("Could not serialize a node", e);
		}
	}
}
