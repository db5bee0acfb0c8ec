/*
 * Deletes the DBFileSync rows for one file name and product as a command-line program. main parses
 * the arguments with its own option set, checks that enough connection data and both keys are
 * present, opens a connection through DBConnectionHelper, runs a parameterised delete and reports
 * whether any row matched. Resources are closed in finally. A failure sets a flag so the process
 * exits with status 1 only after that cleanup.
 */
package com.zaldetra.dbfilesync;

import com.zaldetra.containers.tools.connectionutil.DBConnectionHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class DeleteFile {

	public static void main(String[] args) {

		CommandLineParseHelper commandLineParseHelper = new CommandLineParseHelper(getOptions());
		CommandLine commandLine = commandLineParseHelper.parseCommandLine(args);

		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		boolean failed = false;
		try {

			// Getting the inputs from the user
			String jdbcUrl = commandLine.getOptionValue(CommandLineParseHelper.JDBC_URL);
			String dbType = commandLine.getOptionValue(CommandLineParseHelper.DB_TYPE);
			String dbHost = commandLine.getOptionValue(CommandLineParseHelper.DB_HOST);
			String dbPort = commandLine.getOptionValue(CommandLineParseHelper.DB_PORT);
			String dbUser = commandLine.getOptionValue(CommandLineParseHelper.DB_USER);
			String dbPwd = commandLine.getOptionValue(CommandLineParseHelper.DB_PASSWORD);
			String dbName = commandLine.getOptionValue(CommandLineParseHelper.DB_NAME);
			String fileName = commandLine.getOptionValue(CommandLineParseHelper.FILE_NAME);
			String productName = commandLine.getOptionValue(CommandLineParseHelper.PRODUCT_NAME);
			String alwaysOn = commandLine.getOptionValue(CommandLineParseHelper.ALWAYS_ON);

			// The parser already demands dbType, dbUser, dbPassword, fileName and productName, but
			// an empty value such as -fname "" passes it. This check also requires either a JDBC
			// URL or all of host, port and name. For example, -dh and -dp with no -dn and no -jdbc
			// fail here.
			boolean minArgumentsProvided = !isStringNullOrEmpty(dbType) && (!isStringNullOrEmpty(jdbcUrl)
					|| (!isStringNullOrEmpty(dbHost) && !isStringNullOrEmpty(dbPort) && !isStringNullOrEmpty(dbName)))
					&& !isStringNullOrEmpty(dbUser) && !isStringNullOrEmpty(dbPwd) && !isStringNullOrEmpty(fileName)
					&& !isStringNullOrEmpty(productName);

			if (!minArgumentsProvided) {
				System.out.println("Utility Expecting the parameters (jdbcinfo, dbHost, dbPort, dbName,"
						+ " dbUser, dbPwd, fileName, productName, alwaysOn) found " + Arrays.toString(args));
				// Prints the Options object's string form, not formatted help.
				System.out.println(commandLineParseHelper.options);
				System.exit(1);
			}

			DBConnectionHelper dbHelper = new DBConnectionHelper(dbType);
			// Passes alwaysOn so that, for the mssql or sqlserver types without a JDBC URL, the
			// built URL can enable multi-subnet failover.
			con = dbHelper.getDbConnection(jdbcUrl, dbHost, dbPort, dbName, dbUser, dbPwd, alwaysOn);

			// Bound parameters keep the product and file names from altering the SQL text; every
			// row matching both columns is removed.
			String SQL = "delete from DBFileSync where Product_Name = ? and Key_Name = ?";
			stmt = con.prepareStatement(SQL);
			stmt.setString(1, productName);
			stmt.setString(2, fileName);
			// executeUpdate returns the number of deleted rows, so 0 means no match rather than an
			// error.
			int deleteResult = stmt.executeUpdate();
			if (deleteResult > 0)
				System.out.println("file: " + fileName + " deleted successfully ");
			else
				System.out.println("file: " + fileName + " not found in table for product: " + productName);
			
		} catch (Exception e) {
			// Printed here; main exits with status 1 once the resources are closed.
			e.printStackTrace();
			failed = true;
		} finally {
			// Closes in reverse order of opening; a close failure is printed but does not set
			// failed.
			try {
				System.out.println("closing db connection");
				if (result != null)
					result.close();
				if (stmt != null)
					stmt.close();
				if (con != null)
					con.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (failed)
			System.exit(1);

	}

	/**
	 * Same shape as CommandLineParseHelper's default set, except that fileName and productName are
	 * required, so a missing one stops parsing before any connection is tried.
	 */
	private static Options getOptions() {
		Options options = new Options();

		Option jdbcUrlOption = new Option("jdbc", CommandLineParseHelper.JDBC_URL, true,
				"(Optional) Provide the Database connection url.");
		jdbcUrlOption.setRequired(false);
		options.addOption(jdbcUrlOption);

		Option dbTypeOption = new Option("dt", CommandLineParseHelper.DB_TYPE, true,
				"(Required) Provide the Database type.");
		dbTypeOption.setRequired(true);
		options.addOption(dbTypeOption);

		Option dbHostOption = new Option("dh", CommandLineParseHelper.DB_HOST, true,
				"(Required if jdbc-url is not provided) Specifies database host server.");
		dbHostOption.setRequired(false);
		options.addOption(dbHostOption);

		Option dbPortOption = new Option("dp", CommandLineParseHelper.DB_PORT, true,
				"(Required if jdbc-url is not provided) Specifies database port.");
		dbPortOption.setRequired(false);
		options.addOption(dbPortOption);

		Option dbNameOption = new Option("dn", CommandLineParseHelper.DB_NAME, true,
				"(Required if jdbc-url is not provided) true database name.");
		dbNameOption.setRequired(false);
		options.addOption(dbNameOption);

		Option dbUserOption = new Option("du", CommandLineParseHelper.DB_USER, true,
				"(Required) Specifies database user name.");
		dbUserOption.setRequired(true);
		options.addOption(dbUserOption);

		Option dbPasswordOption = new Option("dpwd", CommandLineParseHelper.DB_PASSWORD, true,
				"(Required) Specifies database user password.");
		dbPasswordOption.setRequired(true);
		options.addOption(dbPasswordOption);

		Option fileNameOption = new Option("fname", CommandLineParseHelper.FILE_NAME, true,
				"(Required) Specifies the file name.");
		fileNameOption.setRequired(true);
		options.addOption(fileNameOption);

		Option productNameOption = new Option("pname", CommandLineParseHelper.PRODUCT_NAME, true,
				"(Required) Specifies the product name.");
		productNameOption.setRequired(true);
		options.addOption(productNameOption);

		Option alwaysOnOption = new Option("ao", CommandLineParseHelper.ALWAYS_ON, true,
				"(Optional) Specifies if we need always on connection.");
		alwaysOnOption.setRequired(false);
		options.addOption(alwaysOnOption);

		return options;
	}

	/**
	 * Whitespace is not trimmed, so " " counts as present.
	 */
	static boolean isStringNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

}
