/*
 * Runs DeleteFile.main against the DBFileSync table that TestDatabase builds anew for each test.
 * Results are checked through row counts and printed output. Runs that end the JVM are started in
 * a child JVM so that their exit status can be read.
 */
package com.zaldetra.dbfilesync;

import static com.zaldetra.dbfilesync.TestDatabase.args;
import static com.zaldetra.dbfilesync.TestDatabase.count;
import static com.zaldetra.dbfilesync.TestDatabase.createTable;
import static com.zaldetra.dbfilesync.TestDatabase.exitStatus;
import static com.zaldetra.dbfilesync.TestDatabase.printedBy;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DeleteFileTest {

	@Test
	void deletesTheProductsRowAndLeavesAnotherProductsRowOfTheSameName() throws Throwable {
		// Both rows share Key_Name a.txt under products P and Q, so only a delete matched on both
		// columns keeps Q's row.
		createTable("P", "a.txt", "one", "Q", "a.txt", "two");

		String printed = printedBy(() -> DeleteFile.main(args("--productName", "P", "--fileName", "a.txt")));

		assertTrue(printed.contains("file: a.txt deleted successfully"), printed);
		assertEquals(0, count("P", "a.txt"));
		assertEquals(1, count("Q", "a.txt"));
	}

	@Test
	void deletesThroughJdbcUrlAndThenFindsNoRow() throws Throwable {
		createTable("P", "a.txt", "one");
		String[] args = { "--dbType", "postgresql", "--jdbc-url", TestDatabase.JDBC_URL, "--dbUser", "postgres",
				"--dbPassword", "postgres", "--productName", "P", "--fileName", "a.txt" };

		assertTrue(printedBy(() -> DeleteFile.main(args)).contains("deleted successfully"));
		assertEquals(0, count("P", "a.txt"));
		// A second run with the same arguments finds the row already gone and reports it as not
		// found.
		assertTrue(printedBy(() -> DeleteFile.main(args)).contains("file: a.txt not found in table for product: P"));
	}

	@Test
	void anEmptyValueOrAnUnknownDbTypeEndsTheJvm() throws Exception {
		assertEquals(1, exitStatus(DeleteFile.class, args("--productName", "", "--fileName", "a.txt")));
		// An unknown dbType ends with 255, told apart from the status 1 given for a missing or
		// empty value.
		assertEquals(255, exitStatus(DeleteFile.class, "--dbType", "mysql", "--jdbc-url", "jdbc:mysql://h/d",
				"--dbUser", "u", "--dbPassword", "p", "--productName", "P", "--fileName", "a.txt"));
	}
}
