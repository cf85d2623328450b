/*
 * Runs StoreToMongoDB against a MongoDB server started for the class and reads the stored
 * documents back through DatabaseManagerMongoDB. All tests share one server and one store under
 * the database name harvester, so each test uses its own URI to keep its records apart.
 */
package org.cytato.datatransformation.harvester.mongodb.harvestedmanagement;

import static org.cytato.datatransformation.harvester.core.TestRecords.harvest;
import static org.cytato.datatransformation.harvester.core.TestRecords.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bwaldvogel.mongo.MongoServer;

import java.util.Map;
import java.util.Set;

import org.cytato.datatransformation.harvester.core.db.HarvestedInfoObject;
import org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.entities.EmbeddedInfo;
import org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.entities.HarvestedInfoObjsInMongoDB;
import org.cytato.datatransformation.harvester.mongodb.storeharvested.db.DatabaseManagerMongoDB;
import org.cytato.datatransformation.stubs.mongodb.MongoDBServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StoreToMongoDBTest {

	private static MongoServer server;
	/**
	 * The store singleton keeps the first name it receives, so this name must match the one passed
	 * to the database manager below.
	 */
	private static final StoreToMongoDB store = StoreToMongoDB.getStoreToMongoDBInstance("harvester");

	@BeforeAll
	static void startServer() {
		server = MongoDBServer.start();
	}

	@AfterAll
	static void stopServer() {
		server.shutdownNow();
	}

	/**
	 * The records stored for the uri under ListRecords and the prefix.
	 */
	private static Map<String, EmbeddedInfo> stored(String uri, String prefix) {
		HarvestedInfoObjsInMongoDB doc = DatabaseManagerMongoDB.getDatabaseManagerInstance("harvester").fetchObjectByUriAndSchema(uri, prefix);
		// Picks the record map of the first ListRecords entry that holds the prefix; the chain
		// throws if nothing was stored for the URI under that prefix.
		return doc.getHarvestedObjects().stream().filter(ho -> ho.getVerb().equals("ListRecords")).flatMap(ho -> ho.getObjects().stream())
				.filter(xml -> xml.getMetadataPrefix().equals(prefix)).findFirst().get().getHarvestedDocument();
	}

	@Test
	void storesTheRecordsOfANewUri() throws Exception {
		store.storeHarvested(harvest("http://new/oai", "oai_dc", record("rec1", "First"), record("rec2", "Second")));
		assertEquals(Set.of("rec1", "rec2"), stored("http://new/oai", "oai_dc").keySet());
	}

	@Test
	void mergesChangedNewAndDeletedRecords() throws Exception {
		store.storeHarvested(harvest("http://merge/oai", "oai_dc", record("rec1", "First"), record("rec2", "Second"), record("rec3", "Third")));
		// In the second harvest, rec1 is changed, rec2 is deleted (no metadata, so it is listed
		// for deletion), rec4 is new and rec3 is absent.
		store.storeHarvested(harvest("http://merge/oai", "oai_dc", record("rec1", "Changed"), record("rec2", null), record("rec4", "Fourth")));

		Map<String, EmbeddedInfo> records = stored("http://merge/oai", "oai_dc");
		// The expected set shows that rec3, absent from the later harvest, stays, while only rec2,
		// listed for deletion, goes.
		assertEquals(Set.of("rec1", "rec3", "rec4"), records.keySet());
		assertTrue(records.get("rec1").getNode().contains("Changed"));
	}

	@Test
	void aNewPrefixUnderTheSameUriGetsItsOwnRecords() throws Exception {
		store.storeHarvested(harvest("http://prefixes/oai", "oai_dc", record("rec1", "First")));
		// This uses the same URI with another prefix, and each prefix is expected to keep its own
		// record map.
		store.storeHarvested(harvest("http://prefixes/oai", "marc21", record("rec9", "Ninth")));

		assertEquals(Set.of("rec1"), stored("http://prefixes/oai", "oai_dc").keySet());
		assertEquals(Set.of("rec9"), stored("http://prefixes/oai", "marc21").keySet());
	}

	@Test
	void otherVerbsAreNotStoredAndDeleteRemovesTheUri() throws Exception {
		HarvestedInfoObject identify = harvest("http://identify/oai", "oai_dc", record("rec1", "First"));
		identify.setVerb("Identify");
		store.storeHarvested(identify);
		// No document is expected for a harvest whose verb is Identify.
		assertNull(DatabaseManagerMongoDB.getDatabaseManagerInstance("harvester").fetchObjectByUriAndSchema("http://identify/oai", null));

		store.storeHarvested(harvest("http://gone/oai", "oai_dc", record("rec1", "First")));
		store.deleteHarvested(Set.of("http://gone/oai"));
		// After deleteHarvested, the whole document for the URI is expected to be gone.
		assertNull(DatabaseManagerMongoDB.getDatabaseManagerInstance("harvester").fetchObjectByUriAndSchema("http://gone/oai", null));
	}
}
