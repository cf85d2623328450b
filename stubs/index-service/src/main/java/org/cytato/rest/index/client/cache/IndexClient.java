/*
 * Stand-in for the index service (not the real client): only what ElasticSearchManager calls.
 */
package org.cytato.rest.index.client.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.cytato.rest.index.client.exceptions.BadCallException;
import org.cytato.rest.index.client.exceptions.NoAvailableIndexServiceInstance;
import org.cytato.rest.index.common.entities.CollectionInfo;

/**
 * Keeps each document as the file <root>/<index>/<id>.json, where <root> is the system property
 * "index.root" (by default the folder "index" under java.io.tmpdir). Collection infos are kept in
 * memory, shared by all clients of the process.
 */
public class IndexClient {

	public static final String ROOT_PROPERTY = "index.root";

	private static final Map<String, List<CollectionInfo>> collectionInfos = new ConcurrentHashMap<String, List<CollectionInfo>>();

	private final String scope;
	private final Path root;

	public IndexClient(String scope) {
		this.scope = scope;
		this.root = Paths.get(System.getProperty(ROOT_PROPERTY, new File(System.getProperty("java.io.tmpdir"), "index").getPath()));
	}

	public boolean insertJson(String scope, String index, String id, String json) throws NoAvailableIndexServiceInstance {
		try {
			Files.createDirectories(root.resolve(index));
			Files.write(document(index, id), json.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			throw new NoAvailableIndexServiceInstance(e);
		}
	}

	/**
	 * Says whether there was such a document.
	 */
	public boolean delete(String index, String id) throws NoAvailableIndexServiceInstance {
		try {
			return Files.deleteIfExists(document(index, id));
		} catch (IOException e) {
			throw new NoAvailableIndexServiceInstance(e);
		}
	}

	/**
	 * Removes an index with all its documents; says whether there was such an index.
	 */
	public boolean deleteIndex(String index) throws NoAvailableIndexServiceInstance {
		Path dir = root.resolve(index);
		if (!Files.isDirectory(dir)) {
			return false;
		}
		try (Stream<Path> paths = Files.walk(dir)) {
			// Deepest first, so that each folder is empty when it is deleted.
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			return true;
		} catch (IOException e) {
			throw new NoAvailableIndexServiceInstance(e);
		}
	}

	public List<CollectionInfo> getCompleteCollectionInfo(String collectionId, String scope) throws NoAvailableIndexServiceInstance, BadCallException {
		if (collectionId == null) {
			throw new BadCallException("A collection id is needed");
		}
		return new ArrayList<CollectionInfo>(collectionInfos.getOrDefault(key(collectionId, scope), List.of()));
	}

	public boolean setCompleteCollectionInfo(CollectionInfo collectionInfo) throws NoAvailableIndexServiceInstance, BadCallException {
		if (collectionInfo.getId() == null) {
			throw new BadCallException("A collection id is needed");
		}
		String scope = collectionInfo.getScope() == null ? this.scope : collectionInfo.getScope();
		collectionInfos.computeIfAbsent(key(collectionInfo.getId(), scope), k -> new ArrayList<CollectionInfo>()).add(collectionInfo);
		return true;
	}

	private Path document(String index, String id) {
		return root.resolve(index).resolve(id + ".json");
	}

	private static String key(String collectionId, String scope) {
		return scope + "/" + collectionId;
	}
}
