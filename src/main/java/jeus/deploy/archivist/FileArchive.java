package jeus.deploy.archivist;

import java.io.File;

/**
 * An opened directory archive.
 */
public class FileArchive {
	private final File dir;

	FileArchive(File dir) {
		this.dir = dir;
	}
}
