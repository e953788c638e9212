/*
 * Serves as the single-source service for the standalone RCP application. Bookmark reading and the
 * latest-used bookmark go through the inherited preference-backed implementation, and the
 * preference store comes from the plugin's default instance. Database access is handed off by
 * building a StudioDataSource from the connection parameters. Both app-type checks report true.
 */
package org.talend.amc.plugin;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.amc.AMCPlugin;
import org.talend.amc.ISingleSourceService;
import org.talend.amc.PreferenceBookMark;
import org.talend.amc.data.DataSource;
import org.talend.amc.data.exceptions.DataSourceException;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.plugin.data.StudioDataSource;

public class RCPService extends PreferenceBookMark implements ISingleSourceService {

	public List<Bookmark> readBookmarks() throws AMCPluginException {
		// The superclass result is also stored in the inherited bookMarks field, so that field
		// holds the list from the latest read.
		bookMarks = super.readBookmarks();
		return bookMarks;
	}

	public Bookmark getLastestUseBookmark() throws AMCPluginException {
		return super.getLastestUseBookmark();
	}

	public void setLastestUseBookmark(String bookmarkName) {
		super.setLastestUseBookmark(bookmarkName);
	}

	public boolean isStandaloneApp() {
		return true;
	}

	public IPreferenceStore getPreferenceStore() {
		return AMCPlugin.getDefault().getPreferenceStore();
	}

	@Override
	public boolean isAmcRCPApp() {
		return true;
	}

	public DataSource getStudioDataSource(String dbType, String version, String url, String userName, String passwd)
			throws DataSourceException {
		// Uses the URL-based constructor, so host, port and database are not passed separately.
		return new StudioDataSource(dbType, version, url, userName, passwd);
	}

}
