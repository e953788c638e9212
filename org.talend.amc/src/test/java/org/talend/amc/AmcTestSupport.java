/*
 * Gives the tests a fixed environment. install() points the plug-in at one in-memory preference
 * store and a service that reports a non-RCP application; it must run before tests touch bookmarks
 * or dates. connect() and bookmark() point at the same local database, so rows written through the
 * connection are the rows the code under test reads through the bookmark. A prefix keeps each test
 * class on its own tables, which are created from the shipped DDL, filled through stat, log and
 * rows, and dropped afterwards. find, texts and press drive SWT widgets.
 */
package org.talend.amc;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.talend.amc.data.DataSource;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.dburl.SupportDBUrlStore;
import org.talend.amc.util.DateUtil;

/**
 * Sets up the plug-in outside OSGi (in-memory preferences, plain data sources) and the log tables
 * of the shipped DDL under a test prefix on the local PostgreSQL or MariaDB; finds and presses
 * widgets.
 */
public final class AmcTestSupport {

	/**
	 * Static, so every test class in the same JVM shares it, and values saved by one test are
	 * still there for the next.
	 */
	public static final PreferenceStore STORE = new PreferenceStore();

	private AmcTestSupport() {
	}

	public static void install() {
		// Only the preference store is overridden, so what the plug-in saves goes to STORE.
		new AMCPlugin() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return STORE;
			}
		};
		// The service says the application is not the RCP app and refuses studio data sources, so
		// any path that asks for one throws in a test.
		ServiceRegistor.setService(new ISingleSourceService() {
			public boolean isAmcRCPApp() {
				return false;
			}

			public DataSource getStudioDataSource(String dbType, String version, String url, String userName,
					String passwd) {
				throw new UnsupportedOperationException();
			}
		});
		// the lapse of the store's default, whoever made DateUtil first
		DateUtil.getInstance().fillJobLapseTime();
	}

	/**
	 * pg picks the PostgreSQL or the MariaDB test database; the caller must close the returned
	 * connection.
	 */
	public static Connection connect(boolean pg) throws SQLException {
		return DriverManager.getConnection(pg ? "jdbc:postgresql://localhost:5432/amc" : "jdbc:mariadb://localhost:3306/amc",
				"amc", "amc");
	}

	/**
	 * A connection to the test tables as the connections page would store it.
	 */
	public static Bookmark bookmark(String name, boolean pg, String prefix) {
		// The URL is built by the same SupportDBUrlStore the wizard uses. For MySQL it comes out
		// with the jdbc:mysql scheme and is rewritten to jdbc:mariadb. The three log keys name the
		// tables createTables makes; for example, prefix t_ gives t_stats, t_logs and t_meters.
		Bookmark mark = new Bookmark();
		mark.setName(name);
		mark.setDbType(pg ? "PostgreSQL" : "MySQL");
		String url = SupportDBUrlStore.getInstance().getDBUrlForStudio(mark.getDbType(), "localhost", pg ? "5432" : "3306",
				"amc", pg ? "public" : "", "");
		mark.setConnectionUrl(pg ? url : url.replace("jdbc:mysql", "jdbc:mariadb"));
		mark.setUserName("amc");
		mark.setPasswd("amc");
		mark.putLog("STATLOG_ID", prefix + "stats");
		mark.putLog("DETAILLOG_ID", prefix + "logs");
		mark.putLog("METTERLOG_ID", prefix + "meters");
		return mark;
	}

	/**
	 * Runs the shipped DDL with the tables renamed to the prefix.
	 */
	public static void createTables(Connection con, boolean pg, String prefix) throws Exception {
		// Dropping first means tables left by an earlier failed run do not make the CREATE
		// statements fail.
		dropTables(con, prefix);
		String ddl;
		try (InputStream in = AmcTestSupport.class.getResourceAsStream(pg ? "/sql/postgresql.sql" : "/sql/mysql.sql")) {
			ddl = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		try (Statement st = con.createStatement()) {
			// Removes whole-line -- comments, replaces every amc_ with the prefix and splits on
			// semicolons; blank pieces, such as the text after the last semicolon, are skipped.
			for (String sql : ddl.replaceAll("(?m)^--.*$", "").replace("amc_", prefix).split(";")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
		}
	}

	public static void dropTables(Connection con, String prefix) throws SQLException {
		try (Statement st = con.createStatement()) {
			for (String table : new String[] { "stats", "logs", "meters" }) {
				st.execute("DROP TABLE IF EXISTS " + prefix + table);
			}
		}
	}

	/**
	 * A statistics row; the job's own rows have a null origin.
	 */
	public static void stat(Connection con, String prefix, Timestamp moment, String pid, String fatherPid, String job,
			String repositoryId, String origin, String messageType, String message, Long duration) throws SQLException {
		// Several columns are fixed: root_pid repeats father_pid, system_pid is 4242, project p,
		// version 0.1, context Default. setObject lets a null duration become SQL NULL.
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + prefix + "stats (moment, pid, father_pid, "
				+ "root_pid, system_pid, project, job, job_repository_id, job_version, context, origin, message_type, "
				+ "message, duration) VALUES (?, ?, ?, ?, 4242, 'p', ?, ?, '0.1', 'Default', ?, ?, ?, ?)")) {
			ps.setTimestamp(1, moment);
			ps.setString(2, pid);
			ps.setString(3, fatherPid);
			ps.setString(4, fatherPid);
			ps.setString(5, job);
			ps.setString(6, repositoryId);
			ps.setString(7, origin);
			ps.setString(8, messageType);
			ps.setString(9, message);
			ps.setObject(10, duration);
			ps.executeUpdate();
		}
	}

	public static void log(Connection con, String prefix, Timestamp moment, String pid, String origin, int priority)
			throws SQLException {
		// Project is always p and the message always m; only moment, pid, priority and origin
		// vary.
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + prefix
				+ "logs (moment, pid, project, priority, origin, message) VALUES (?, ?, 'p', ?, ?, 'm')")) {
			ps.setTimestamp(1, moment);
			ps.setString(2, pid);
			ps.setInt(3, priority);
			ps.setString(4, origin);
			ps.executeUpdate();
		}
	}

	/**
	 * A run that begins, runs tJava_1 for a second and ends after duration.
	 */
	public static void rows(Connection con, String prefix, String pid, String fatherPid, String job, String repositoryId,
			Timestamp start, String message, long duration) throws Exception {
		// Writes four rows: the job's begin at start, tJava_1's begin at start plus 1000 ms, its
		// end at plus 2000 ms with duration 1000, and the job's end at start plus duration. With
		// duration 60000 the run ends one minute after it starts.
		stat(con, prefix, start, pid, fatherPid, job, repositoryId, null, "begin", null, null);
		stat(con, prefix, new Timestamp(start.getTime() + 1000), pid, fatherPid, job, repositoryId, "tJava_1",
				"begin", null, null);
		stat(con, prefix, new Timestamp(start.getTime() + 2000), pid, fatherPid, job, repositoryId, "tJava_1",
				"end", "success", 1000L);
		stat(con, prefix, new Timestamp(start.getTime() + duration), pid, fatherPid, job, repositoryId, null,
				"end", message, duration);
	}

	/**
	 * Walks the tree depth-first, parent before children, so the list follows the widget tree's
	 * order.
	 */
	public static <T> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	public static List<String> texts(TableItem[] items, int column) {
		List<String> texts = new ArrayList<String>();
		for (TableItem item : items) {
			texts.add(item.getText(column));
		}
		return texts;
	}

	/**
	 * Uses the first button in tree order whose text matches exactly. It asserts the button is
	 * enabled, then sends a plain selection event straight to its listeners. The test fails if no
	 * button matches.
	 */
	public static void press(Composite parent, String text) {
		for (Button button : find(parent, Button.class)) {
			if (button.getText().equals(text)) {
				assertTrue(button.isEnabled(), text);
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		fail(text);
	}
}
