package jeus.deploy.archivist;

import java.io.File;
import java.io.IOException;

public class FileArchiveFactory {
	/**
	 * Opens the directory at path; a path that is not an existing directory throws.
	 */
	public static FileArchive openArchiveStatic(String path) throws IOException {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			throw new IOException("not a directory: " + path);
		}
		return new FileArchive(dir);
	}
}
