/*
 * Runs ElasticSearchManager against an index client whose root is a temporary folder, then reads
 * the JSON files left there to check what was stored. In these checks each index is a subfolder
 * named by the lowercased collection ID, holding one id.json file per document.
 */
package org.cytato.datatransformation.harvester.elasticsearch;

import static org.cytato.datatransformation.harvester.core.TestRecords.harvest;
import static org.cytato.datatransformation.harvester.core.TestRecords.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.cytato.datatransformation.harvester.core.db.HarvestedInfoObject;
import org.cytato.rest.index.client.ClientFactory;
import org.cytato.rest.index.client.cache.IndexClient;
import org.cytato.rest.index.common.entities.CollectionInfo;
import org.cytato.rest.index.common.entities.fields.config.FieldConfig;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ElasticSearchManagerTest {

	@TempDir
	static Path root;

	@BeforeAll
	static void pointIndexAtTempDir() {
		// This is set before any test builds a client, so every index write lands under the
		// temporary folder.
		System.setProperty(IndexClient.ROOT_PROPERTY, root.toString());
	}

	private static ElasticSearchManager manager() {
		return ElasticSearchManager.getElasticSearchManager("/test");
	}

	private static JSONObject document(String index, String id) throws Exception {
		return new JSONObject(Files.readString(root.resolve(index).resolve(id + ".json")));
	}

	@Test
	void storesReshapedRecordsDeletesAndPreconfiguresTheCollection() throws Exception {
		HarvestedInfoObject hio = harvest("http://endpoint/oai", "oai_dc", record("rec1", "First"), record("rec2", "Second"));
		IndexClient client = ClientFactory.getMeAnIndexClient("/test");
		// A document is stored beforehand and then listed for deletion, to check that
		// storeHarvested removes it.
		client.insertJson("/test", "testcoll", "gone", "{}");
		hio.getRetrievedNodes().getNodesToDelete().add("gone");

		manager().storeHarvested(hio);

		assertEquals("First", document("testcoll", "rec1").getString("title"));
		assertEquals("Smith", document("testcoll", "rec2").getString("creator"));
		assertFalse(Files.exists(root.resolve("testcoll").resolve("gone.json")));

		CollectionInfo info = client.getCompleteCollectionInfo("TestColl", "/test").get(0);
		// The alias and field-configuration checks expect the collection to have been configured
		// by this first store for the oai_dc prefix.
		assertEquals(Map.of("title", "Title", "creator", "Author", "datestamp", "Date"), info.getCollectionFieldsAliases());
		Map<String, FieldConfig> configs = info.getCollectionFieldsConfigs();
		assertTrue(configs.get("title").isServesAsTitle());
		assertTrue(configs.get("description").isServesAsSnippet());
	}

	@Test
	void prefixWithoutSpecStoresThePlainJsonOfTheRecord() throws Exception {
		HarvestedInfoObject hio = harvest("http://endpoint/oai", "marc21", record("rec3", "Third"));
		// The test expects marc21 to have no reshaping spec, so the stored JSON keeps the record's
		// full nesting, record/header/identifier.
		hio.setCollectionID("Plain");

		manager().storeHarvested(hio);

		assertEquals("rec3", document("plain", "rec3").getJSONObject("record").getJSONObject("header").getString("identifier"));
	}

	@Test
	void deleteHarvestedEmptiesTheCollectionsIndex() throws Exception {
		HarvestedInfoObject hio = harvest("http://endpoint/oai", "oai_dc", record("rec4", "Fourth"));
		hio.setCollectionID("ToDelete");
		manager().storeHarvested(hio);
		assertTrue(Files.exists(root.resolve("todelete").resolve("rec4.json")));

		// Deleting by collection ID is expected to remove the whole index folder, not just its
		// documents.
		manager().deleteHarvested(Set.of("ToDelete"));

		assertFalse(Files.exists(root.resolve("todelete")));
	}
}
