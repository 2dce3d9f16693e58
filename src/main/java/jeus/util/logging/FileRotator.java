package jeus.util.logging;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Moves a log file aside before it is written anew, so that the new writer starts a fresh file.
 */
public class FileRotator {
	public enum FileRotationType {
		/**
		 * Rotate a file whose size is over the valid option, in bytes; 0: any non-empty file.
		 */
		SIZE
	}

	private final String fileName;
	private final String rotationDir;
	private final FileRotationType rotationType;
	private final long validOption;
	private final boolean isLogFile;

	private FileRotator(FileRotatorBuilder builder) {
		fileName = builder.fileName;
		rotationDir = builder.rotationDir;
		rotationType = builder.rotationType;
		validOption = builder.validOption;
		isLogFile = builder.isLogFile;
	}

	/**
	 * Moves the file into the rotation folder under a name stamped with the calendar's time, e.g.
	 * jvm_20261217180000.log for a log file, never over an existing file.
	 */
	public void generate(Calendar calendar) throws IOException {
		File file = new File(fileName);
		if (rotationType != FileRotationType.SIZE || !file.isFile() || file.length() <= validOption) {
			return;
		}
		String name = file.getName();
		String suffix = "";
		if (isLogFile && name.endsWith(".log")) {
			name = name.substring(0, name.length() - 4);
			suffix = ".log";
		}
		String stamped = name + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
		File target = new File(rotationDir, stamped + suffix);
		for (int i = 1; target.exists(); i++) {
			target = new File(rotationDir, stamped + "_" + i + suffix);
		}
		new File(rotationDir).mkdirs();
		Files.move(file.toPath(), target.toPath());
	}

	public static class FileRotatorBuilder {
		private String fileName;
		private String rotationDir;
		private FileRotationType rotationType = FileRotationType.SIZE;
		private long validOption;
		private boolean isLogFile;

		public FileRotatorBuilder fileName(String fileName) {
			this.fileName = fileName;
			return this;
		}

		public FileRotatorBuilder rotationDir(String rotationDir) {
			this.rotationDir = rotationDir;
			return this;
		}

		public FileRotatorBuilder rotationType(FileRotationType rotationType) {
			this.rotationType = rotationType;
			return this;
		}

		public FileRotatorBuilder validOption(long validOption) {
			this.validOption = validOption;
			return this;
		}

		public FileRotatorBuilder isLogFile(boolean isLogFile) {
			this.isLogFile = isLogFile;
			return this;
		}

		public FileRotator build() {
			return new FileRotator(this);
		}
	}
}
