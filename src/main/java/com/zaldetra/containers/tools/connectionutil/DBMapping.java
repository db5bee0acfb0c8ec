/*
 * Holds a fixed table from database type names to a JDBC driver class and a URL template with
 * <DBHOST>, <DBPORT> and <DBNAME> placeholders, filled once in a static block and read through
 * getDBMapping. The aliases postgres/postgresql and mssql/sqlserver are separate entries with the
 * same driver and template.
 */
package com.zaldetra.containers.tools.connectionutil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class DBMapping {

	private String jdbcClass;
	private String jdbcConnectionTemplate;

	private static String DB_TYPE_POSTGRES = "postgres";
	private static String DB_TYPE_POSTGRESQL = "postgresql";
	private static String DB_TYPE_ORACLE = "oracle";
	private static String DB_TYPE_MSSQL = "mssql";
	private static String DB_TYPE_MSSQLSERVER = "sqlserver";

	private static String JDBC_POSTGRES_CLASS = "org.postgresql.Driver";
	private static String JDBC_ORACLE_CLASS = "oracle.jdbc.OracleDriver";
	private static String JDBC_MSSQL_CLASS = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

	private static String JDBC_POSTGRES_CONNECTION_STRING = "jdbc:postgresql://<DBHOST>:<DBPORT>/<DBNAME>";
	private static String JDBC_ORACLE_CONNECTION_STRING = "jdbc:oracle:thin:@//<DBHOST>:<DBPORT>/<DBNAME>";
	private static String JDBC_MSSQL_CONNECTION_STRING = "jdbc:sqlserver://<DBHOST>:<DBPORT>;database=<DBNAME>";

	/**
	 * Keys are stored in lower case, and lookups compare ignoring case, so the map's own get is
	 * never called with the caller's string.
	 */
	private static Map<String, DBMapping> dbdriver_mapping = new HashMap<String, DBMapping>();

	static {
		dbdriver_mapping.put(DB_TYPE_POSTGRES, new DBMapping(
				JDBC_POSTGRES_CLASS, JDBC_POSTGRES_CONNECTION_STRING));
		dbdriver_mapping.put(DB_TYPE_POSTGRESQL, new DBMapping(
				JDBC_POSTGRES_CLASS, JDBC_POSTGRES_CONNECTION_STRING));
		dbdriver_mapping.put(DB_TYPE_MSSQL, new DBMapping(JDBC_MSSQL_CLASS,
				JDBC_MSSQL_CONNECTION_STRING));
		dbdriver_mapping.put(DB_TYPE_MSSQLSERVER, new DBMapping(
				JDBC_MSSQL_CLASS, JDBC_MSSQL_CONNECTION_STRING));
		dbdriver_mapping.put(DB_TYPE_ORACLE, new DBMapping(JDBC_ORACLE_CLASS,
				JDBC_ORACLE_CONNECTION_STRING));
	}

	/**
	 * Walks the keys and returns the entry whose key equals dbType ignoring case, so "SQLServer"
	 * finds the sqlserver entry. It returns null for an unknown or null type, which
	 * DBConnectionHelper treats as fatal.
	 */
	public static DBMapping getDBMapping(String dbType) {
		Iterator<String> iterator = dbdriver_mapping.keySet().iterator();
		while (iterator.hasNext()) {
			String dbTypeKey = iterator.next();
			if (dbTypeKey.equalsIgnoreCase(dbType)) {
				return dbdriver_mapping.get(dbTypeKey);
			}
		}
		return null;
	}

	/**
	 * Only created for the static mapping table.
	 */
	private DBMapping(String conClass, String conTempl) {
		this.jdbcClass = conClass;
		this.jdbcConnectionTemplate = conTempl;
	}

	public String getJdbcClass() {
		return jdbcClass;
	}

	/**
	 * Entries are shared, not copied, so a setter call changes the driver or template for every
	 * later lookup of that type.
	 */
	public void setJdbcClass(String jdbcClass) {
		this.jdbcClass = jdbcClass;
	}

	public String getJdbcConnectionTemplate() {
		return jdbcConnectionTemplate;
	}

	public void setJdbcConnectionTemplate(String jdbcConnectionTemplate) {
		this.jdbcConnectionTemplate = jdbcConnectionTemplate;
	}

}
