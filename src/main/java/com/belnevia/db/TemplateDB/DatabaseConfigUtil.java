/*
 * Build-time main writing ORMLite's ormlite_config.txt; since the class array is empty, the file
 * lists no table configs.
 */
package com.belnevia.db.TemplateDB;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {
	private static final Class<?>[] classes = new Class[0];

	public static void main(String[] args) throws SQLException, IOException {
		writeConfigFile("ormlite_config.txt", classes);
	}
}
