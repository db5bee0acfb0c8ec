package com.zaldetra.dbfilesync;

import com.zaldetra.containers.tools.connectionutil.DBConnectionHelper;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.quartz.Job;
import org.quartz.JobExecutionContext;

/**
 * Quartz job scheduled by DBFileSyncTrigger: each run writes the DBFileSync rows of the given
 * product (and file, when given) to files named after their Key_Name in downloadPath.
 */
public class DownloadFiles implements Job {

	static CommandLine commandLine;

	/**
	 * The default set of CommandLineParseHelper: fileName and productName optional, plus
	 * downloadPath.
	 */
	public static Options getOptions() {
		return new CommandLineParseHelper().options;
	}

	/**
	 * Parses into commandLine, then makes the check that the parser leaves to its callers; missing
	 * values print the options and end the JVM with status 1.
	 */
	public static void parseCommandLineArguments(String[] args, Options options) {
		CommandLineParseHelper commandLineParseHelper = new CommandLineParseHelper(options);
		commandLine = commandLineParseHelper.parseCommandLine(args);

		boolean minArgumentsProvided = isProvided(CommandLineParseHelper.DB_TYPE) && (isProvided(CommandLineParseHelper.JDBC_URL)
				|| (isProvided(CommandLineParseHelper.DB_HOST) && isProvided(CommandLineParseHelper.DB_PORT)
						&& isProvided(CommandLineParseHelper.DB_NAME)))
				&& isProvided(CommandLineParseHelper.DB_USER) && isProvided(CommandLineParseHelper.DB_PASSWORD);

		if (!minArgumentsProvided) {
			System.out.println("Utility Expecting the parameters (jdbcinfo, dbHost, dbPort, dbName,"
					+ " dbUser, dbPwd, fileName, productName, alwaysOn, downloadPath) found " + Arrays.toString(args));
			System.out.println(commandLineParseHelper.options);
			System.exit(1);
		}
	}

	private static boolean isProvided(String option) {
		return !DeleteFile.isStringNullOrEmpty(commandLine.getOptionValue(option));
	}

	/**
	 * One download. A failure is printed and the next run tries again.
	 */
	public void execute(JobExecutionContext context) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		try {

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
			String downloadPath = commandLine.getOptionValue(CommandLineParseHelper.DOWNLOAD_PATH);

			DBConnectionHelper dbHelper = new DBConnectionHelper(dbType);
			con = dbHelper.getDbConnection(jdbcUrl, dbHost, dbPort, dbName, dbUser, dbPwd, alwaysOn);

			// Only the given product's and file's rows; an empty value selects them all.
			String SQL = "select Key_Name, File_Content from DBFileSync where 1 = 1";
			List<String> parameters = new ArrayList<String>();
			if (!DeleteFile.isStringNullOrEmpty(productName)) {
				SQL += " and Product_Name = ?";
				parameters.add(productName);
			}
			if (!DeleteFile.isStringNullOrEmpty(fileName)) {
				SQL += " and Key_Name = ?";
				parameters.add(fileName);
			}
			stmt = con.prepareStatement(SQL);
			for (int i = 0; i < parameters.size(); i++)
				stmt.setString(i + 1, parameters.get(i));
			result = stmt.executeQuery();

			// A null downloadPath leaves the file in the working directory; an earlier copy is
			// replaced.
			boolean fileFound = false;
			while (result.next()) {
				fileFound = true;
				String keyName = result.getString(1);
				File file = new File(downloadPath, keyName);
				Files.write(file.toPath(), result.getBytes(2));
				System.out.println("file: " + keyName + " downloaded to " + file.getAbsolutePath());
			}
			if (!fileFound)
				System.out.println("no file found in table for product: " + productName + " and file: " + fileName);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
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
	}

}
