package com.zaldetra.dbfilesync;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.function.Executable;

/**
 * The local PostgreSQL (127.0.0.1:5432, database test, user postgres) with a DBFileSync table made
 * from the schema file, the options that reach it, and runs of the programs.
 */
class TestDatabase {

	static final String JDBC_URL = "jdbc:postgresql://127.0.0.1:5432/test";

	/** dbType, host, port, name, user and password, followed by more. */
	static String[] args(String... more) {
		List<String> args = new ArrayList<>(List.of("--dbType", "postgres", "--dbHost", "127.0.0.1", "--dbPort", "5432",
				"--dbName", "test", "--dbUser", "postgres", "--dbPassword", "postgres"));
		args.addAll(List.of(more));
		return args.toArray(new String[0]);
	}

	/** Makes the table anew and inserts rows given as product, file name and content. */
	static void createTable(String... rows) throws Exception {
		String schema = new String(TestDatabase.class.getResourceAsStream("/DBFileSync.sql").readAllBytes(), UTF_8);
		try (Connection con = DriverManager.getConnection(JDBC_URL, "postgres", "postgres");
				Statement stmt = con.createStatement();
				PreparedStatement insert = con.prepareStatement(
						"insert into DBFileSync (Product_Name, Key_Name, File_Content) values (?, ?, ?)")) {
			stmt.execute("drop table if exists DBFileSync");
			stmt.execute(schema);
			for (int i = 0; i < rows.length; i += 3) {
				insert.setString(1, rows[i]);
				insert.setString(2, rows[i + 1]);
				insert.setBytes(3, rows[i + 2].getBytes(UTF_8));
				insert.executeUpdate();
			}
		}
	}

	static int count(String productName, String fileName) throws Exception {
		try (Connection con = DriverManager.getConnection(JDBC_URL, "postgres", "postgres");
				PreparedStatement stmt = con.prepareStatement(
						"select count(*) from DBFileSync where Product_Name = ? and Key_Name = ?")) {
			stmt.setString(1, productName);
			stmt.setString(2, fileName);
			var result = stmt.executeQuery();
			result.next();
			return result.getInt(1);
		}
	}

	/** What body prints on System.out. */
	static String printedBy(Executable body) throws Throwable {
		PrintStream original = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			body.execute();
		} finally {
			System.setOut(original);
		}
		return buffer.toString();
	}

	/** The exit status of mainClass run with args in a child JVM, for the paths that end the JVM. */
	static int exitStatus(Class<?> mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), mainClass.getName()));
		command.addAll(List.of(args));
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
	}
}
