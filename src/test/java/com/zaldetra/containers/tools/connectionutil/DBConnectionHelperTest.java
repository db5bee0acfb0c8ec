/*
 * Checks how DBConnectionHelper turns a dbType, an optional jdbcUrl, host, port, name and the
 * alwaysOn flag into a JDBC URL. Before all tests the registered drivers are saved and replaced by
 * RecordingDriver, and after all tests they are put back. Each test goes through urlFor, which
 * clears offeredUrl, asks for a connection and returns the URL that the driver stored in that
 * shared static field.
 */
package com.zaldetra.containers.tools.connectionutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Sees the URL that DBConnectionHelper builds: while these tests run, the only registered driver
 * is one that records the URL it is offered and connects nowhere.
 */
class DBConnectionHelperTest {

	/**
	 * Static because RecordingDriver, a separate class, writes it; urlFor clears it before every
	 * call so a stale URL cannot pass.
	 */
	static String offeredUrl;
	static List<Driver> drivers;
	static final Driver RECORDER = new RecordingDriver();

	@BeforeAll
	static void onlyTheRecorder() throws SQLException {
		// Kept as a list so theRealDrivers can register the same drivers again after the tests.
		drivers = Collections.list(DriverManager.getDrivers());
		for (Driver driver : drivers)
			DriverManager.deregisterDriver(driver);
		DriverManager.registerDriver(RECORDER);
	}

	@AfterAll
	static void theRealDrivers() throws SQLException {
		DriverManager.deregisterDriver(RECORDER);
		for (Driver driver : drivers)
			DriverManager.registerDriver(driver);
	}

	@Test
	void alwaysOnAddsFailoverForBothSqlServerNamesAndNoOtherType() throws Exception {
		// The first two asserts, with two type names and "yes"/"YES", both add
		// multiSubnetFailover; "no" adds nothing, and a postgres URL stays plain even with "yes".
		assertEquals("jdbc:sqlserver://h:1;database=d;multiSubnetFailover=true", urlFor("sqlserver", null, "yes"));
		assertEquals("jdbc:sqlserver://h:1;database=d;multiSubnetFailover=true", urlFor("MSSQL", null, "YES"));
		assertEquals("jdbc:sqlserver://h:1;database=d", urlFor("sqlserver", null, "no"));
		assertEquals("jdbc:postgresql://h:1/d", urlFor("postgres", null, "yes"));
	}

	@Test
	void aNonEmptyJdbcUrlWinsOverHostPortAndName() throws Exception {
		// A given URL is passed through as is, with no failover suffix even though alwaysOn is
		// "yes"; an empty one, as in the next assert, falls back to the host, port and name form.
		assertEquals("jdbc:sqlserver://given", urlFor("sqlserver", "jdbc:sqlserver://given", "yes"));
		assertEquals("jdbc:oracle:thin:@//h:1/d", urlFor("oracle", "", null));
	}

	private static String urlFor(String dbType, String jdbcUrl, String alwaysOn) throws Exception {
		offeredUrl = null;
		DBConnectionHelper helper = new DBConnectionHelper(dbType);
		// connect returns null, so DriverManager finds no driver that connects and throws
		// SQLException, but only after the URL has been recorded.
		assertThrows(SQLException.class, () -> helper.getDbConnection(jdbcUrl, "h", "1", "d", "u", "p", alwaysOn));
		return offeredUrl;
	}

	public static class RecordingDriver implements Driver {
		public Connection connect(String url, Properties info) {
			offeredUrl = url;
			return null;
		}

		public boolean acceptsURL(String url) {
			return true;
		}

		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
			return new DriverPropertyInfo[0];
		}

		public int getMajorVersion() {
			return 1;
		}

		public int getMinorVersion() {
			return 0;
		}

		public boolean jdbcCompliant() {
			return false;
		}

		public Logger getParentLogger() {
			return Logger.getGlobal();
		}
	}
}
