/*
 * Checks that identifier and status are read from records in the OAI-PMH namespace. It also checks
 * that a hash of the serialized metadata follows changes to the metadata but not to the header.
 */
package org.cytato.datatransformation.harvester.core.utils.retrieveinfo;

import static org.cytato.datatransformation.harvester.core.TestRecords.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.cytato.datatransformation.harvester.core.harvestedmanagement.utils.SHAHashing;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class RecordParsingTest {

	@Test
	void identifierAndStatusOfNamespacedRecords() throws Exception {
		Element live = record("rec1", "A title");
		Element deleted = record("rec2", null);
		assertEquals("rec1", ParseDomForIdentifier.extractIdentifier(live));
		assertNull(ParseDomForStatus.extractStatus(live));
		assertEquals("rec2", ParseDomForIdentifier.extractIdentifier(deleted));
		assertEquals("deleted", ParseDomForStatus.extractStatus(deleted));
	}

	@Test
	void metadataHashFollowsMetadataNotHeader() throws Exception {
		String hash = hash(record("rec1", "2020-01-01", "A title", null));
		// Only the datestamp differs, and it sits in the header, which extractMetadata leaves out,
		// so the hash must match.
		assertEquals(hash, hash(record("rec1", "2021-06-30", "A title", null)));
		// A different title changes the metadata text and therefore its SHA-256.
		assertNotEquals(hash, hash(record("rec1", "2020-01-01", "Another title", null)));
	}

	private static String hash(Element record) throws Exception {
		return SHAHashing.getHashedValue(ParseDomForIdentifier.extractMetadata(record));
	}
}
