/*
 * A workspace migration that re-encrypts stored AMC connection bookmarks. It reads the bookmarks
 * from preferences, serializes each with the migration encryption function, and writes the strings
 * back as the connections preference array in the same order. getOrder returns the fixed point in
 * time used to order this task among other migrations.
 */
package org.talend.amc.plugin.migration;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.talend.amc.PreferenceBookMark;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.migration.AbstractMigrationTask;
import org.talend.migration.IWorkspaceMigrationTask;
import org.talend.utils.security.CryptoMigrationUtil;

public class UnifyPasswordEncryption4AmcConnectionMigrationTask extends AbstractMigrationTask implements
		IWorkspaceMigrationTask {
	@Override
	public boolean execute() {
		PreferenceBookMark preferenceBookMark = new PreferenceBookMark();
		List<Bookmark> bookmarkSets = preferenceBookMark.readBookmarksFromPreference(true);
		// The array matches the bookmark count, so an empty list writes an empty connections
		// array.
		String[] prefArray = new String[bookmarkSets.size()];
		int i = 0;
		for (Bookmark bookmark : bookmarkSets) {
			prefArray[i++] = bookmark.readToString(CryptoMigrationUtil.encryptFunc());
		}
		preferenceBookMark.saveStringArray(prefArray, PreferenceBookMark.CONNECTIONS);
		return true;
	}

	@Override
	public Date getOrder() {
		// the time of migration
		return new GregorianCalendar(2014, Calendar.NOVEMBER, 17, 12, 0, 0).getTime();
	}
}
