/*
 * Seeds an in-memory preference store with two connections in the older "#" format, runs the
 * migration task, and checks that the password is no longer stored in plain text while every field
 * reads back as before through the normal JSON path.
 */
package org.talend.amc.plugin.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.jupiter.api.Test;
import org.talend.amc.AMCPlugin;
import org.talend.amc.PreferenceBookMark;
import org.talend.amc.model.bookmark.Bookmark;

class UnifyPasswordEncryption4AmcConnectionMigrationTaskTest {

	@Test
	void encryptsOldConnectionsThatReadBackEqual() throws Exception {
		PreferenceStore store = new PreferenceStore();
		// The constructor stores this instance as AMCPlugin.getDefault(), so PreferenceBookMark
		// works on this in-memory store.
		new AMCPlugin() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		PreferenceBookMark preferenceBookMark = new PreferenceBookMark();
		preferenceBookMark.saveStringArray(new String[] {
				"pg#jdbc:postgresql://localhost:5432/amc#amc#s3cret#PostgreSQL#STATLOG_ID=amc_stats;DETAILLOG_ID=amc_logs",
				"maria#jdbc:mariadb://localhost:3306/amc#amc#s3cret#MySQL#MariaDB#STATLOG_ID=amc_stats;"
						+ "DETAILLOG_ID=amc_logs;METTERLOG_ID=amc_meters" }, "connections");
		// Parsed in the old format before migrating, to serve as the expected values.
		List<Bookmark> before = preferenceBookMark.readBookmarksFromPreference(true);

		assertTrue(new UnifyPasswordEncryption4AmcConnectionMigrationTask().execute());

		assertFalse(store.getString("connections").contains("s3cret"));
		// Reading without the migration flag decrypts the password, so equal fields prove the
		// round trip; comparing by index also checks that the order is kept.
		List<Bookmark> after = preferenceBookMark.readBookmarks();
		assertEquals(2, after.size());
		for (int i = 0; i < before.size(); i++) {
			Bookmark expected = before.get(i);
			Bookmark actual = after.get(i);
			assertEquals(expected.getName(), actual.getName());
			assertEquals(expected.getConnectionUrl(), actual.getConnectionUrl());
			assertEquals(expected.getUserName(), actual.getUserName());
			assertEquals("s3cret", actual.getPasswd());
			assertEquals(expected.getDbType(), actual.getDbType());
			assertEquals(expected.getVersion(), actual.getVersion());
			assertEquals(expected.getLogsMap(), actual.getLogsMap());
		}
		assertEquals("pg", after.get(0).getName());
		assertEquals("MariaDB", after.get(1).getVersion());
		assertEquals("amc_meters", after.get(1).getLog("METTERLOG_ID"));
	}
}
