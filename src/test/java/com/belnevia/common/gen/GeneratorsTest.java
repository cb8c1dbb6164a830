/*
 * Runs both code generators and checks their output. The DAO generator runs in-process with a
 * temporary output directory as its argument. The ORM config writer runs in a child JVM whose
 * working directory is a temporary folder, because it writes relative to where it runs.
 */
package com.belnevia.common.gen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The two generator programs write their files where they are run. */
public class GeneratorsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void greenDaoGeneratorWritesTheDaoClasses() throws Exception {
		File out = tmp.newFolder();
		// The first argument is the output directory, and the classes land under their package
		// folders inside it.
		HealthDaoGenerator.main(new String[] {out.getPath()});
		File dao = new File(out, "com/belnevia/db/dao");
		assertTrue(new File(dao, "DaoMaster.java").isFile());
		String message = new String(Files.readAllBytes(new File(dao, "MessageDao.java").toPath()), StandardCharsets.UTF_8);
		assertTrue(message.contains("FEEDBACKSTATUS"));
		// Expects 2 * 9 + 2 = 20 files in the dao folder, so any generated class that is added or
		// removed changes this count.
		assertEquals(2 * 9 + 2, dao.list().length);
	}

	@Test
	public void ormLiteConfigWriterWritesIntoResRaw() throws Exception {
		// it looks for res/raw under the directory it runs in
		File dir = tmp.newFolder();
		File raw = new File(dir, "res/raw");
		assertTrue(raw.mkdirs());
		// A child process is needed because a JVM cannot change its own working directory; the
		// current classpath is passed on so the class is found.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "com.belnevia.db.TemplateDB.DatabaseConfigUtil")
				.directory(dir).inheritIO().start();
		// Exit code 0 means the writer finished without an uncaught exception.
		assertEquals(0, p.waitFor());
		assertTrue(new File(raw, "ormlite_config.txt").length() > 0);
	}
}
