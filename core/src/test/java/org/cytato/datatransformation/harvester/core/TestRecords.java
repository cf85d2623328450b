/*
 * Builds OAI-PMH record elements from plain values and wraps them in a ListRecords
 * HarvestedInfoObject, so the parsing tests and the tests of each store start from the same input.
 * record assembles XML text and parses it; harvest keys each record by its extracted identifier
 * and lists records without metadata for deletion.
 */
package org.cytato.datatransformation.harvester.core;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cytato.datatransformation.harvester.core.db.HarvestedInfoObject;
import org.cytato.datatransformation.harvester.core.utils.retrieveinfo.ParseDomForIdentifier;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * OAI-PMH records for the tests of every store, parsed namespace-aware as a harvester gets them.
 */
public class TestRecords {

	public static Element record(String id, String datestamp, String title, String status) throws Exception {
		// Values are inserted unescaped, so ids and titles must not hold XML markup characters. A
		// null status leaves the header without a status attribute, and a null title leaves out
		// the metadata element.
		String xml = "<record xmlns='http://www.openarchives.org/OAI/2.0/'><header" + (status == null ? "" : " status='" + status + "'")
				+ "><identifier>" + id + "</identifier><datestamp>" + datestamp + "</datestamp></header>"
				+ (title == null ? "" : "<metadata><oai_dc:dc xmlns:oai_dc='http://www.openarchives.org/OAI/2.0/oai_dc/' xmlns:dc='http://purl.org/dc/elements/1.1/'>"
						+ "<dc:title xml:lang='en'>" + title + "</dc:title><dc:creator>Smith</dc:creator></oai_dc:dc></metadata>")
				+ "</record>";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	public static Element record(String id, String title) throws Exception {
		// The datestamp is fixed, and a null title marks the record deleted; for example,
		// record("rec2", null) gives status='deleted' and no metadata.
		return record(id, "2020-01-01", title, title == null ? "deleted" : null);
	}

	/**
	 * A ListRecords harvest of the given records, a deleted one's identifier also to delete.
	 */
	public static HarvestedInfoObject harvest(String uri, String prefix, Element... records) throws Exception {
		HarvestedInfoObject hio = new HarvestedInfoObject();
		hio.setUri(uri);
		hio.setVerb("ListRecords");
		hio.setMetadataPrefix(prefix);
		hio.setScope("/test");
		hio.setCollectionID("TestColl");
		hio.setFirstTimeToStore(true);
		for (Element record : records) {
			String id = ParseDomForIdentifier.extractIdentifier(record);
			hio.getRetrievedNodes().getNodes().put(id, record);
			// Deletion is judged by a missing metadata element, not by the status attribute, so
			// record(id, date, null, null) is also listed for deletion.
			if (record.getElementsByTagNameNS("*", "metadata").getLength() == 0) {
				hio.getRetrievedNodes().getNodesToDelete().add(id);
			}
		}
		return hio;
	}
}
