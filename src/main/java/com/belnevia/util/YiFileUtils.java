package com.belnevia.util;

import android.os.Environment;

import java.io.File;

public class YiFileUtils {

	/**
	 * The external storage directory, or the temporary directory when there is none; ends in "/".
	 */
	public static String getStorePath() {
		String path = null;
		try {
			File dir = Environment.getExternalStorageDirectory();
			if (dir != null) {
				path = dir.getAbsolutePath();
			}
		} catch (Throwable e) {
		}
		if (path == null) {
			path = System.getProperty("java.io.tmpdir");
		}
		return path.endsWith("/") ? path : path + "/";
	}
}
