package org.talend.amc;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.utils.security.CryptoMigrationUtil;

/**
 * Reads and writes the connections in the preference store. Each connection is one string under
 * the key "connections": the JSON of Bookmark.readToString with the password encrypted, or the
 * older "#" format before the migration.
 */
public class PreferenceBookMark {

	public static final String CONNECTIONS = "connections";

	public static final String LASTEST_USE_BOOKMARK = "LASTEST_USE_BOOKMARK";

	protected List<Bookmark> bookMarks;

	public IPreferenceStore getPreferenceStore() {
		return AMCPlugin.getDefault().getPreferenceStore();
	}

	public List<Bookmark> readBookmarks() throws AMCPluginException {
		bookMarks = readBookmarksFromPreference(false);
		return bookMarks;
	}

	/**
	 * With migration true the strings are read in the older "#" format, otherwise as JSON with the
	 * password decrypted.
	 */
	public List<Bookmark> readBookmarksFromPreference(boolean migration) {
		List<Bookmark> marks = new ArrayList<Bookmark>();
		for (String value : readStringArray(CONNECTIONS)) {
			marks.add(migration ? Bookmark.writeFromString(value, true)
					: Bookmark.writeFromString(value, CryptoMigrationUtil.decryptFunc()));
		}
		return marks;
	}

	/**
	 * Returns the connection whose name was stored by setLastestUseBookmark, or null.
	 */
	public Bookmark getLastestUseBookmark() throws AMCPluginException {
		String name = getPreferenceStore().getString(LASTEST_USE_BOOKMARK);
		for (Bookmark mark : readBookmarks()) {
			if (mark.getName().equals(name)) {
				return mark;
			}
		}
		return null;
	}

	public void setLastestUseBookmark(String bookmarkName) {
		getPreferenceStore().setValue(LASTEST_USE_BOOKMARK, bookmarkName == null ? "" : bookmarkName);
	}

	/**
	 * Stores the values as one string, each written as its length, ':' and itself, so any
	 * character may appear in them.
	 */
	public void saveStringArray(String[] values, String key) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			sb.append(value.length()).append(':').append(value);
		}
		getPreferenceStore().setValue(key, sb.toString());
	}

	protected List<String> readStringArray(String key) {
		List<String> values = new ArrayList<String>();
		String stored = getPreferenceStore().getString(key);
		int i = 0;
		while (i < stored.length()) {
			int colon = stored.indexOf(':', i);
			int end = colon + 1 + Integer.parseInt(stored.substring(i, colon));
			values.add(stored.substring(colon + 1, end));
			i = end;
		}
		return values;
	}
}
