/*
 * Checks the bookmark round trip through the shared in-memory store. A connection that is added
 * and saved must fire an event carrying the new array, keep its plain password out of the stored
 * text, read back field for field as the last-used connection, and be gone once it is removed and
 * saved again. A second test writes the older string forms directly and checks that they still
 * parse and that reading them leaves the stored strings as they were.
 */
package org.talend.amc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.bookmark.BookmarkCollection;

/**
 * Connections kept in the preference store.
 */
class PreferenceBookMarkTest {

	/**
	 * Runs once, before BookmarkCollection is first used, so the collection works on
	 * AmcTestSupport.STORE.
	 */
	@BeforeAll
	static void install() {
		AmcTestSupport.install();
	}

	@Test
	void savedConnectionsAreReadBackWithTheirPasswordEncryptedInTheStore() throws Exception {
		// The name contains quote, hash, semicolon, equals and backslash characters, and the
		// password uses similar separators, so the round trip shows they survive storage.
		Bookmark mark = AmcTestSupport.bookmark("saved \"#1\"; name=x\\y", true, "t_");
		mark.setPasswd("s3cret#;=:12");
		mark.setVersion("v9 and later");
		BookmarkCollection collection = BookmarkCollection.getInstance();
		List<Object> fired = new ArrayList<Object>();
		collection.addPropertyChangeListener(evt -> fired.add(evt.getNewValue()));
		collection.addBookmark(mark);
		collection.saveBookmarks();
		// The first event's new value is the whole bookmark array, which must include the added
		// mark.
		assertTrue(Arrays.asList((Bookmark[]) fired.get(0)).contains(mark));
		// The raw stored string must not contain the plain password, although reading back below
		// returns it unchanged.
		assertFalse(AmcTestSupport.STORE.getString(PreferenceBookMark.CONNECTIONS).contains("s3cret"));

		PreferenceBookMark preferences = new PreferenceBookMark();
		preferences.setLastestUseBookmark(mark.getName());
		Bookmark read = preferences.getLastestUseBookmark();
		assertEquals(mark.getName(), read.getName());
		assertEquals("s3cret#;=:12", read.getPasswd());
		assertEquals(mark.getConnectionUrl(), read.getConnectionUrl());
		assertEquals("PostgreSQL", read.getDbType());
		assertEquals("v9 and later", read.getVersion());
		assertEquals(mark.getLogsMap(), read.getLogsMap());

		collection.removeBookmark(mark);
		assertNull(collection.getBookmark(mark.getName()));
		collection.saveBookmarks();
		// Once the removal is saved, the last-used name matches nothing, so the lookup returns
		// null.
		assertNull(preferences.getLastestUseBookmark());
	}

	@Test
	void olderConnectionsAreReadForTheMigration() {
		PreferenceBookMark preferences = new PreferenceBookMark();
		// Two older forms: the first has no version field, and the second has a colon in its name
		// and a version field before the logs.
		String[] values = { "old#jdbc:postgresql://localhost:5432/amc#amc#pw#PostgreSQL#STATLOG_ID=s;DETAILLOG_ID=l",
				"12:older#x#u#p#MySQL#MariaDB#STATLOG_ID=st" };
		preferences.saveStringArray(values, PreferenceBookMark.CONNECTIONS);
		List<Bookmark> marks = preferences.readBookmarksFromPreference(true);
		assertEquals(2, marks.size());
		assertEquals("pw", marks.get(0).getPasswd());
		assertEquals("l", marks.get(0).getLog("DETAILLOG_ID"));
		assertEquals("12:older", marks.get(1).getName());
		assertEquals("MariaDB", marks.get(1).getVersion());
		// Reading for migration leaves the stored strings exactly as written.
		assertArrayEquals(values, preferences.readStringArray(PreferenceBookMark.CONNECTIONS).toArray(new String[0]));
	}
}
