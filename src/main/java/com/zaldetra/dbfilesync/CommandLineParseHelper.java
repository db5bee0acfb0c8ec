/*
 * Wraps Apache Commons CLI option definitions and parsing for the sync utilities. The long-name
 * constants are the keys callers pass to getOptionValue, and other classes reuse them when they
 * build their own Options. Either constructor fixes the option set, and parseCommandLine then
 * parses against it, printing usage and exiting on any parse error.
 */
package com.zaldetra.dbfilesync;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class CommandLineParseHelper {
	
	/**
	 * Each constant is a long option name, so both --jdbc-url and the short form -jdbc store their
	 * value under this key.
	 */
	public static String JDBC_URL = "jdbc-url";
	public static String DB_TYPE = "dbType";
	public static String DB_HOST = "dbHost";
	public static String DB_PORT = "dbPort";
	public static String DB_USER = "dbUser";
	public static String DB_NAME = "dbName";
	public static String DB_PASSWORD = "dbPassword";
	public static String PASSWORD = "password";
	public static String FILE_NAME = "fileName";
	public static String PRODUCT_NAME = "productName";
	public static String ALWAYS_ON = "alwaysOn";
	public static String INPUT_FILE = "inputFile";
	public static String SKIP_IF_EXISTS = "skipIfExists";
	public static String TRIGGER_INTERVAL = "triggerInterval";
	public static String DOWNLOAD_PATH = "downloadPath";
	public static String CONFIG_PATH = "configPath";
	public static String VERSION_FILE_PATH = "versionFilePath";

	Options options;
	
	/**
	 * Lets a caller supply its own option set, for example one where fileName and productName are
	 * required.
	 */
	public CommandLineParseHelper(Options options) {
		this.options = options;
	}
	
	/**
	 * Builds the default set, in which the parser requires only dbType, dbUser and dbPassword. The
	 * rule that host, port and name are needed when no JDBC URL is given lives only in the help
	 * text, so callers must check it themselves.
	 */
	public CommandLineParseHelper() {
		options = new Options();
		
		Option jdbcUrlOption = new Option("jdbc", JDBC_URL, true, "(Optional) Provide the Database connection url.");
		jdbcUrlOption.setRequired(false);
		options.addOption(jdbcUrlOption);
		
		Option dbTypeOption = new Option("dt", DB_TYPE, true, "(Required) Provide the Database type.");
		dbTypeOption.setRequired(true);
		options.addOption(dbTypeOption);

		Option dbHostOption = new Option("dh", DB_HOST, true, "(Required if jdbc-url is not provided) Specifies database host server.");
		dbHostOption.setRequired(false);
		options.addOption(dbHostOption);

		Option dbPortOption = new Option("dp", DB_PORT, true, "(Required if jdbc-url is not provided) Specifies database port.");
		dbPortOption.setRequired(false);
		options.addOption(dbPortOption);

		Option dbNameOption = new Option("dn", DB_NAME, true, "(Required if jdbc-url is not provided) true database name.");
		dbNameOption.setRequired(false);
		options.addOption(dbNameOption);

		Option dbUserOption = new Option("du", DB_USER, true, "(Required) Specifies database user name.");
		dbUserOption.setRequired(true);
		options.addOption(dbUserOption);

		Option dbPasswordOption = new Option("dpwd", DB_PASSWORD, true, "(Required) Specifies database user password.");
		dbPasswordOption.setRequired(true);
		options.addOption(dbPasswordOption);

		Option fileNameOption = new Option("fname", FILE_NAME, true, "(Optional) Specifies the file name.");
		fileNameOption.setRequired(false);
		options.addOption(fileNameOption);

		Option productNameOption = new Option("pname", PRODUCT_NAME, true, "(Optional) Specifies the product name.");
		productNameOption.setRequired(false);
		options.addOption(productNameOption);

		Option alwaysOnOption = new Option("ao", ALWAYS_ON, true, "(Optional) Specifies if we need always on connection.");
		alwaysOnOption.setRequired(false);
		options.addOption(alwaysOnOption);
		
		Option downloadPathOption = new Option("dpath", DOWNLOAD_PATH, true, "(Optional) Specifies the download path.");
		downloadPathOption.setRequired(false);
		options.addOption(downloadPathOption);

	}
		
	/**
	 * Returns the parsed line on success. A missing required option, an unknown option or a
	 * missing option value raises ParseException, and the method then prints the message and usage
	 * and exits with status 1, so a caller never receives null.
	 */
	public CommandLine parseCommandLine(String[] args){
		
		CommandLineParser parser = new DefaultParser();
		HelpFormatter formatter = new HelpFormatter();
		CommandLine cmd = null;

		try {
			cmd = parser.parse(options, args);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
			formatter.printHelp("java -jar DBFileSyncUpUtility.jar", options);
			System.exit(1);
		}

		return cmd;
	}
}
