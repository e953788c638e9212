/*
 * Connects to local PostgreSQL and MariaDB servers through a bookmark, with user and password amc,
 * and checks by the product name which driver answered; the servers must be running at the given
 * URLs.
 */
package org.talend.amc.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.amc.ServiceRegistor;
import org.talend.amc.data.url.SupportDBVersions;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.dburl.SupportDBUrlType;

/**
 * A bookmark connects through RCPService's StudioDataSource, whose driver comes from the jars that
 * the library manager copies (the drivers are not on the test class path).
 */
class RCPServiceTest {

	@BeforeAll
	static void register() {
		ServiceRegistor.setService(new RCPService());
		// Proves the driver is absent from the class path, so a working connection shows it was
		// loaded through the registered service.
		assertThrows(ClassNotFoundException.class, () -> Class.forName("org.postgresql.Driver"));
	}

	@Test
	void connectsToPostgreSQL() throws Exception {
		assertConnects(SupportDBUrlType.POSTGRESQLEFAULTURL.getDBKey(), "", "jdbc:postgresql://localhost:5432/amc",
				"PostgreSQL");
	}

	@Test
	void connectsToMariaDB() throws Exception {
		// The MySQL key with the MariaDB version must give a MariaDB connection, not a MySQL one.
		assertConnects(SupportDBUrlType.MYSQLDEFAULTURL.getDBKey(), SupportDBVersions.MARIADB.getVersionDisplayName(),
				"jdbc:mariadb://localhost:3306/amc", "MariaDB");
	}

	private static void assertConnects(String dbType, String version, String url, String product) throws Exception {
		Bookmark bookmark = new Bookmark();
		bookmark.setDbType(dbType);
		bookmark.setVersion(version);
		bookmark.setConnectionUrl(url);
		bookmark.setUserName("amc");
		bookmark.setPasswd("amc");
		try (Connection connection = bookmark.connect()) {
			assertEquals(product, connection.getMetaData().getDatabaseProductName());
			// Waits at most 5 seconds for the server to answer.
			assertTrue(connection.isValid(5));
		}
	}
}
