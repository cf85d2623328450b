/*
 * Stores harvests through StoreToPostgreSQL and reads the harvestedinfo table back over the
 * database manager's connection to check the rows kept per URI. Each test first deletes its URI's
 * rows, so rows left by earlier runs do not change the counts.
 */
package org.cytato.datatransformation.harvester.postgresql.harvestedmanagement;

import static org.cytato.datatransformation.harvester.core.TestRecords.harvest;
import static org.cytato.datatransformation.harvester.core.TestRecords.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.cytato.datatransformation.harvester.core.db.HarvestedInfoObject;
import org.cytato.datatransformation.harvester.postgresql.storeharvested.db.DatabaseManagerPostgreSQL;
import org.junit.jupiter.api.Test;

/**
 * Runs against the PostgreSQL server that .ci/run sets up; the system properties jdbc.url,
 * jdbc.username and jdbc.password point elsewhere.
 */
class StoreToPostgreSQLTest {

	private static final String[] CONNECTION = { "org.postgresql.Driver", System.getProperty("jdbc.url", "jdbc:postgresql://localhost:5432/harvester"),
			System.getProperty("jdbc.username", "harvester"), System.getProperty("jdbc.password", "harvester") };
	/**
	 * The store keeps only the first settings it is given, so the direct lookups below pass the
	 * same array.
	 */
	private static final StoreToPostgreSQL store = StoreToPostgreSQL.getStoreToPostgreSQLInstance(CONNECTION[0], CONNECTION[1], CONNECTION[2], CONNECTION[3]);

	/**
	 * The bodies of the uri's rows.
	 */
	private static List<String> bodies(String uri) throws Exception {
		List<String> bodies = new ArrayList<String>();
		// har_body is cast to text so that getString reads it as a string.
		try (PreparedStatement pst = DatabaseManagerPostgreSQL.getDatabaseManagerInstance(CONNECTION[0], CONNECTION[1], CONNECTION[2], CONNECTION[3]).connection
				.prepareStatement("SELECT har_body::text FROM harvestedinfo WHERE har_uri=?")) {
			pst.setString(1, uri);
			ResultSet rs = pst.executeQuery();
			while (rs.next()) {
				bodies.add(rs.getString(1));
			}
		}
		return bodies;
	}

	@Test
	void storesOneRowAndUpdatesItsBody() throws Exception {
		store.deleteHarvested(Set.of("http://pg/oai"));
		store.storeHarvested(harvest("http://pg/oai", "oai_dc", record("rec1", "First"), record("rec2", "Second")));
		List<String> bodies = bodies("http://pg/oai");
		// Two records give a single row for the URI, whose body holds both records.
		assertEquals(1, bodies.size());
		assertTrue(bodies.get(0).contains("<identifier>rec1</identifier>") && bodies.get(0).contains("Second"));

		store.storeHarvested(harvest("http://pg/oai", "oai_dc", record("rec3", "Third")));
		bodies = bodies("http://pg/oai");
		assertEquals(1, bodies.size());
		// The second store replaces the body rather than merging into it, so rec1's title First is
		// no longer there.
		assertTrue(bodies.get(0).contains("Third"));
		assertFalse(bodies.get(0).contains("First"));
	}

	@Test
	void nullPrefixIsStoredAndFoundAndDeleteRemovesTheRows() throws Exception {
		HarvestedInfoObject noPrefix = harvest("http://pg-null/oai", null, record("rec1", "First"));
		store.deleteHarvested(Set.of("http://pg-null/oai"));
		store.storeHarvested(noPrefix);
		// selectFromHarvestedInfo is expected to find the row even though the prefix is null.
		assertTrue(DatabaseManagerPostgreSQL.getDatabaseManagerInstance(CONNECTION[0], CONNECTION[1], CONNECTION[2], CONNECTION[3]).selectFromHarvestedInfo(noPrefix));

		store.deleteHarvested(Set.of("http://pg-null/oai"));
		// List.of() equals an empty ArrayList, so this asserts that no rows remain for the URI.
		assertEquals(List.of(), bodies("http://pg-null/oai"));
	}
}
