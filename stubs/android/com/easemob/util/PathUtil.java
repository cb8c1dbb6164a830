// Stand-in for the Easemob chat client's storage folders, under the temporary folder of this JVM.
package com.easemob.util;

import java.io.File;

public class PathUtil {
	private static final PathUtil INSTANCE = new PathUtil();
	private final File root = new File(System.getProperty("java.io.tmpdir"), "easemob");

	public static PathUtil getInstance() {
		return INSTANCE;
	}

	private File dir(String name) {
		File f = new File(root, name);
		f.mkdirs();
		return f;
	}

	public File getImagePath() {
		return dir("image");
	}

	public File getVoicePath() {
		return dir("voice");
	}

	public File getFilePath() {
		return dir("file");
	}
}
