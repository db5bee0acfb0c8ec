/*
 * Opens JDBC connections for the one database type given to the constructor. The constructor looks
 * up the driver class and URL template through DBMapping and loads the driver. The getDbConnection
 * overloads then either use a caller-given JDBC URL as it is or fill the template with host, port
 * and name before calling DriverManager. On the SQL Server template path, the URL can also get a
 * multiSubnetFailover flag.
 */
package com.zaldetra.containers.tools.connectionutil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DBConnectionHelper {

	/**
	 * Used only to timestamp the error printed for an unknown type.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"EEE MMM d yyyy HH:mm:ss.SSS");

	String dbType;
	DBMapping mapping;

	/**
	 * An unknown type ends the process with status -1 before the driver load, so mapping is
	 * non-null for every later connect call. Class.forName throws ClassNotFoundException when the
	 * driver is not on the classpath.
	 */
	public DBConnectionHelper(String dbType) throws ClassNotFoundException {
		this.dbType = dbType;
		mapping = DBMapping.getDBMapping(dbType);

		if (mapping == null) {
			String message = "JDBC Mapping not supported for dbType - "
					+ dbType;
			System.err.printf("ERROR:%s %s", getDatetime(), message);
			System.exit(-1);
		}
		Class.forName(mapping.getJdbcClass());
	}

	private static String getDatetime() {
		return DATE_FORMAT.format(new Date());
	}
	public Connection getConnectionWithJdbcUrl(String connectionUrl,String dbUser, String dbPwd) throws SQLException {
		return DriverManager.getConnection(connectionUrl,dbUser, dbPwd);
	}

	private Connection getConnection(String dbHost, String dbPort,String dbName, String dbUser, String dbPwd) throws SQLException {
		String connectionUrl = mapping.getJdbcConnectionTemplate()
				.replace("<DBHOST>", dbHost).replace("<DBPORT>", dbPort)
				.replace("<DBNAME>", dbName);
		return DriverManager.getConnection(connectionUrl,dbUser, dbPwd);
	}
	
	private Connection getConnectionWithAlwaysOn(String dbHost, String dbPort,String dbName, String dbUser, String dbPwd, String alwaysOn) throws SQLException {
		String connectionUrl = mapping.getJdbcConnectionTemplate()
				.replace("<DBHOST>", dbHost).replace("<DBPORT>", dbPort)
				.replace("<DBNAME>", dbName);
		
		connectionUrl = handleAlwaysOnConnection(connectionUrl, alwaysOn);
		
		return DriverManager.getConnection(connectionUrl,dbUser, dbPwd);
	}
	
	private String handleAlwaysOnConnection(String connectionUrl, String alwaysOn) {
		
		if(alwaysOn != null && !alwaysOn.isEmpty() && alwaysOn.equalsIgnoreCase("yes")) {
			connectionUrl = connectionUrl.replace(";multiSubnetFailover=false", "");
			connectionUrl = connectionUrl + ";multiSubnetFailover=true" ;
		}
		return connectionUrl;
	}

	public Connection getDbConnection(String jdbcUrl,
			String dbHost, String dbPort, String dbName, String dbUser,
			String dbPassword) throws SQLException {

		Connection connection = null;
		
		// A non-empty jdbcUrl wins and host, port and name are ignored; otherwise the template
		// path needs all three.
		if (jdbcUrl != null && !jdbcUrl.isEmpty()) {
			connection = getConnectionWithJdbcUrl(jdbcUrl, dbUser, dbPassword);
		} else {
			connection = getConnection(dbHost, dbPort, dbName, dbUser, dbPassword);
		}
		
		return connection;
	}

	/**
	 * Same precedence as above. alwaysOn only applies on the template path when dbType is "mssql"
	 * or "sqlserver" in any case.
	 */
	public Connection getDbConnection(String jdbcUrl, String dbHost,
			String dbPort, String dbName, String dbUser, String dbPassword,
			String alwaysOn) throws SQLException {
		
		Connection connection = null;
		
		if (jdbcUrl != null && !jdbcUrl.isEmpty()) {
			connection = getConnectionWithJdbcUrl(jdbcUrl, dbUser, dbPassword);
		} else {
			if(dbType.equalsIgnoreCase("mssql") || dbType.equalsIgnoreCase("sqlserver")){
				connection = getConnectionWithAlwaysOn(dbHost, dbPort, dbName, dbUser, dbPassword, alwaysOn);
			}else{
				connection = getConnection(dbHost, dbPort, dbName, dbUser, dbPassword);
			}
		}
		
		return connection;
		
	}
}
