/*
 * Tests DownloadFiles both as a Quartz job that DBFileSyncTrigger schedules and as a direct call.
 * A direct call must first go through parseCommandLineArguments, which fills the static
 * commandLine that execute reads. The table is rebuilt by each test, and files are written to a
 * fresh temporary directory.
 */
package com.zaldetra.dbfilesync;

import static com.zaldetra.dbfilesync.TestDatabase.args;
import static com.zaldetra.dbfilesync.TestDatabase.createTable;
import static com.zaldetra.dbfilesync.TestDatabase.exitStatus;
import static com.zaldetra.dbfilesync.TestDatabase.printedBy;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.impl.StdSchedulerFactory;

class DownloadFilesTest {

	@TempDir
	Path dir;

	@Test
	void triggerWritesTheProductsFilesIntoTheDownloadPath() throws Exception {
		createTable("P", "a.txt", "new a", "P", "b.conf", "b=1", "Q", "q.txt", "other");
		// The old copy is longer than "new a", so reading exactly "new a" later shows the file was
		// replaced whole, not overwritten only at its start.
		Files.writeString(dir.resolve("a.txt"), "an earlier, longer copy");
		try {
			DBFileSyncTrigger.main(args("--productName", "P", "--downloadPath", dir.toString(), "--triggerInterval", "1"));
			// The job runs on a scheduler thread, so this polls for up to 150 × 100 ms = 15 s
			// until b.conf exists and a.txt holds the new content.
			for (int i = 0; i < 150 && !(Files.exists(dir.resolve("b.conf")) && "new a".equals(Files.readString(dir.resolve("a.txt")))); i++)
				Thread.sleep(100);
		} finally {
			// shutdown(true) waits for a running job to finish and leaves no scheduler behind for
			// zeroIntervalSchedulesNothing to find.
			StdSchedulerFactory.getDefaultScheduler().shutdown(true);
		}
		assertEquals("new a", Files.readString(dir.resolve("a.txt")));
		assertEquals("b=1", Files.readString(dir.resolve("b.conf")));
		assertFalse(Files.exists(dir.resolve("q.txt")));
	}

	@Test
	void zeroIntervalSchedulesNothing() throws Throwable {
		String printed = printedBy(() -> DBFileSyncTrigger.main(args("--triggerInterval", "0")));

		assertTrue(printed.contains("will not be executed as Trigger Interval is 0"), printed);
		// Holds only while no other scheduler is still running, which is why the first test shuts
		// the default one down.
		assertTrue(new StdSchedulerFactory().getAllSchedulers().isEmpty());
	}

	@Test
	void aGivenFileNameWritesOnlyThatFileAndAMissingOneIsReported() throws Throwable {
		createTable("P", "a.txt", "one", "P", "b.conf", "b=1");

		DownloadFiles.parseCommandLineArguments(args("--productName", "P", "--fileName", "b.conf", "--downloadPath", dir.toString()),
				DownloadFiles.getOptions());
		// execute does not read its context, so null is enough here.
		new DownloadFiles().execute(null);
		assertEquals("b=1", Files.readString(dir.resolve("b.conf")));
		assertFalse(Files.exists(dir.resolve("a.txt")));

		// Parsing again replaces the shared commandLine, so this run looks for c.txt only.
		DownloadFiles.parseCommandLineArguments(args("--productName", "P", "--fileName", "c.txt", "--downloadPath", dir.toString()),
				DownloadFiles.getOptions());
		assertTrue(printedBy(() -> new DownloadFiles().execute(null)).contains("no file found in table for product: P"));
	}

	@Test
	void withoutJdbcUrlOrHostPortAndNameTheTriggerEnds() throws Exception {
		// Host and port are given but neither dbName nor jdbc-url, so the minimum-argument check
		// fails and the JVM ends with status 1.
		assertEquals(1, exitStatus(DBFileSyncTrigger.class, "--dbType", "postgres", "--dbHost", "127.0.0.1", "--dbPort", "5432",
				"--dbUser", "postgres", "--dbPassword", "postgres", "--triggerInterval", "1"));
	}
}
