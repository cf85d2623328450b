/*
 * Checks PushDataSource, which takes a JSON array of Base64 strings and yields each decoded
 * payload, in order, as a LocalFileDataElement backed by its own file.
 */
package org.cytato.datatransformation.datatransformationlibrary.datahandlers.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.cytato.datatransformation.datatransformationlibrary.dataelements.impl.LocalFileDataElement;
import org.junit.jupiter.api.Test;

class PushDataSourceTest {

	private static final byte[] FIRST = "first payload".getBytes(StandardCharsets.UTF_8);
	private static final byte[] SECOND = "second payload".getBytes(StandardCharsets.UTF_8);

	private static PushDataSource source() throws Exception {
		return new PushDataSource(new Gson().toJson(List.of(Base64.getEncoder().encodeToString(FIRST),
				Base64.getEncoder().encodeToString(SECOND))), null);
	}

	@Test
	void decodesEachStringIntoItsOwnFileInOrder() throws Exception {
		PushDataSource ds = source();
		for (byte[] payload : List.of(FIRST, SECOND)) {
			assertTrue(ds.hasNext());
			LocalFileDataElement element = (LocalFileDataElement) ds.next();
			assertArrayEquals(payload, Files.readAllBytes(element.getContent().toPath()));
			// The expected id is the decimal Arrays.hashCode of the decoded bytes, and the same
			// value is expected under the DocumentName attribute.
			assertEquals(String.valueOf(Arrays.hashCode(payload)), element.getId());
			assertEquals(element.getId(), element.getAttribute("DocumentName"));
		}
		assertFalse(ds.hasNext());
		// Past the end, next is expected to return null rather than throw.
		assertNull(ds.next());
	}

	@Test
	void closeEndsTheSourceAndNextContentTypeConsumesAnElement() throws Exception {
		PushDataSource ds = source();
		assertNotNull(ds.nextContentType());
		// After nextContentType, next yields the second payload, so asking for the content type
		// used up the first element.
		assertEquals(String.valueOf(Arrays.hashCode(SECOND)), ds.next().getId());

		PushDataSource closed = source();
		// Closing the source before any read is expected to leave hasNext false.
		closed.close();
		assertFalse(closed.hasNext());
	}
}
