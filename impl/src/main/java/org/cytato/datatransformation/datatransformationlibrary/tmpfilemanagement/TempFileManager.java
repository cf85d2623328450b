package org.cytato.datatransformation.datatransformationlibrary.tmpfilemanagement;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Places for temporary files under the system temp folder.
 */
public class TempFileManager {

	/**
	 * Creates a new folder under the system temp folder and returns its path.
	 */
	public static String genarateTempSubDir() throws IOException {
		return Files.createTempDirectory("datatransformation").toString();
	}

	/**
	 * A new, unused file path in the given folder, ending in ".tmp". The file is not created.
	 */
	public static String generateTempFileName(String dir) {
		File file;
		do {
			file = new File(dir, UUID.randomUUID() + ".tmp");
		} while (file.exists());
		return file.getPath();
	}
}
