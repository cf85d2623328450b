package org.cytato.datatransformation.harvester.core.utils.retrieveinfo;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;

public class ParseDomForStatus {

	/**
	 * The status attribute of the record's header (an OAI-PMH endpoint sets "deleted"), or null
	 * where there is none.
	 */
	public static String extractStatus(Node record) throws XPathExpressionException {
		String status = XPathFactory.newInstance().newXPath().evaluate(ParseDomForIdentifier.HEADER + "/@status", record);
		return status.isEmpty() ? null : status;
	}
}
