package org.cytato.datatransformation.harvester.core.utils.retrieveinfo;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.cytato.datatransformation.harvester.core.harvestedmanagement.utils.XmlNodeTransform;
import org.w3c.dom.Node;

/**
 * Reads an OAI-PMH record node. Elements are matched by local name, so records in the OAI-PMH
 * namespace and records without a namespace are read alike.
 */
public class ParseDomForIdentifier {

	static final String HEADER = "*[local-name()='header']";

	/**
	 * The text of the record's header/identifier.
	 */
	public static String extractIdentifier(Node record) throws XPathExpressionException {
		return XPathFactory.newInstance().newXPath().evaluate(HEADER + "/*[local-name()='identifier']", record);
	}

	/**
	 * The record's metadata element as XML text, or an empty string where the record has none
	 * (as a deleted record).
	 */
	public static String extractMetadata(Node record) throws XPathExpressionException {
		Node metadata = (Node) XPathFactory.newInstance().newXPath().evaluate("*[local-name()='metadata']", record, XPathConstants.NODE);
		return metadata == null ? "" : XmlNodeTransform.nodeToString(metadata);
	}
}
