/*
 * Parses an OAI-PMH response file, fills one HarvestedInfoObject from its request and record
 * elements, and hands it to the store chosen by the first argument. Identifiers come from each
 * record's header. Records whose header status is deleted are listed for deletion and are also
 * kept in the node map. For the MongoDB store, the program then reads the stored document back and
 * prints the identifiers held under each verb and prefix.
 */
package org.cytato.datatransformation.harvester.example;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cytato.datatransformation.harvester.core.db.HarvestedInfoObject;
import org.cytato.datatransformation.harvester.core.db.ManagerOfHarvested;
import org.cytato.datatransformation.harvester.core.utils.retrieveinfo.ParseDomForIdentifier;
import org.cytato.datatransformation.harvester.core.utils.retrieveinfo.ParseDomForStatus;
import org.cytato.datatransformation.harvester.elasticsearch.ElasticSearchManager;
import org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.StoreToMongoDB;
import org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.entities.HarvestedInfoObjsInMongoDB;
import org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.entities.HarvestedObjectOnMongoDB;
import org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.entities.XmlByMetadataPrefixOnMongoDB;
import org.cytato.datatransformation.harvester.mongodb.storeharvested.db.DatabaseManagerMongoDB;
import org.cytato.datatransformation.harvester.postgresql.harvestedmanagement.StoreToPostgreSQL;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads an OAI-PMH response from a file and stores its records as a harvester would, through the
 * store named on the command line: elasticsearch, mongodb or postgresql.
 */
public class StoreExample {

	private static final String OAI_PMH = "http://www.openarchives.org/OAI/2.0/";
	private static final String MONGODB_NAME = "harvester";

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: StoreExample elasticsearch|mongodb|postgresql RESPONSE.xml");
			// Exits with status 2 before any file is read, since args[1] is needed below.
			System.exit(2);
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document response = factory.newDocumentBuilder().parse(new File(args[1]));
		// The request element holds the harvested URL as text and the verb as an attribute. If the
		// file has none, item(0) is null and the lines below throw.
		Element request = (Element) response.getElementsByTagNameNS(OAI_PMH, "request").item(0);

		HarvestedInfoObject harvested = new HarvestedInfoObject();
		harvested.setUri(request.getTextContent().trim());
		harvested.setVerb(request.getAttribute("verb"));
		// The prefix, scope, collection and first-time flag are fixed values, not taken from the
		// response.
		harvested.setMetadataPrefix("oai_dc");
		harvested.setScope("/example");
		harvested.setCollectionID("example");
		harvested.setFirstTimeToStore(true);
		NodeList records = response.getElementsByTagNameNS(OAI_PMH, "record");
		for (int i = 0; i < records.getLength(); i++) {
			String identifier = ParseDomForIdentifier.extractIdentifier(records.item(i));
			harvested.getRetrievedNodes().getNodes().put(identifier, records.item(i));
			// Deletion here is judged by the header status attribute; a deleted record still stays
			// in the node map.
			if ("deleted".equals(ParseDomForStatus.extractStatus(records.item(i)))) {
				harvested.getRetrievedNodes().getNodesToDelete().add(identifier);
			}
		}

		ManagerOfHarvested store;
		switch (args[0]) {
		case "elasticsearch":
			store = ElasticSearchManager.getElasticSearchManager(harvested.getScope());
			break;
		case "mongodb":
			// The store and the read-back below must use the same database name, hence the shared
			// constant.
			store = StoreToMongoDB.getStoreToMongoDBInstance(MONGODB_NAME);
			break;
		case "postgresql":
			// Connection settings come from the jdbc.* system properties and fall back to a local
			// server, with the same defaults the PostgreSQL tests use.
			store = StoreToPostgreSQL.getStoreToPostgreSQLInstance("org.postgresql.Driver", System.getProperty("jdbc.url", "jdbc:postgresql://localhost:5432/harvester"),
					System.getProperty("jdbc.username", "harvester"), System.getProperty("jdbc.password", "harvester"));
			break;
		default:
			throw new IllegalArgumentException("No store named " + args[0]);
		}
		store.storeHarvested(harvested);
		// The count covers every record element found, deleted ones included.
		System.out.println("Stored " + records.getLength() + " records of " + harvested.getUri() + " through " + args[0]);

		if (store instanceof StoreToMongoDB) {
			// The document is looked up by the harvested URI and prefix. It groups records by
			// verb, then by prefix, each holding a map keyed by record identifier.
			HarvestedInfoObjsInMongoDB stored = DatabaseManagerMongoDB.getDatabaseManagerInstance(MONGODB_NAME).fetchObjectByUriAndSchema(harvested.getUri(), harvested.getMetadataPrefix());
			for (HarvestedObjectOnMongoDB byVerb : stored.getHarvestedObjects()) {
				for (XmlByMetadataPrefixOnMongoDB byPrefix : byVerb.getObjects()) {
					System.out.println(byVerb.getVerb() + " " + byPrefix.getMetadataPrefix() + ": " + byPrefix.getHarvestedDocument().keySet());
				}
			}
		}
	}
}
