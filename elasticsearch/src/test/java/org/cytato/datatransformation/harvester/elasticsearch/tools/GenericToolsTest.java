/*
 * Checks that GenericTools.loadFromProperties reads a properties file into a map, with the spaces
 * around '=' dropped. It also checks that it returns an empty map, rather than throwing, for a URL
 * to a missing file.
 */
package org.cytato.datatransformation.harvester.elasticsearch.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenericToolsTest {

	@Test
	void loadsAFilesEntriesAndGivesAnEmptyMapForAnUnreadableUrl(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("some.properties"), "one=1\ntwo = 2\n");
		assertEquals(Map.of("one", "1", "two", "2"), GenericTools.loadFromProperties(file.toUri().toURL()));
		assertTrue(GenericTools.loadFromProperties(dir.resolve("missing.properties").toUri().toURL()).isEmpty());
	}
}
