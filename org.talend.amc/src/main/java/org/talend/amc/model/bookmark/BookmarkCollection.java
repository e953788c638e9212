package org.talend.amc.model.bookmark;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.talend.amc.PreferenceBookMark;
import org.talend.amc.exception.AMCPluginException;
import org.talend.utils.security.CryptoMigrationUtil;

/**
 * The connections, read from the preference store on first use. Each change fires "bookmarks"
 * with the new array; saveBookmarks writes them back.
 */
public final class BookmarkCollection {

	public static final String BOOKMARKS = "bookmarks";

	private static BookmarkCollection instance;

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	private List<Bookmark> bookmarks = new ArrayList<Bookmark>();

	private BookmarkCollection() {
		try {
			bookmarks = new ArrayList<Bookmark>(new PreferenceBookMark().readBookmarks());
		} catch (AMCPluginException e) {
			AMCPluginException.handleException(e);
		}
	}

	public static synchronized BookmarkCollection getInstance() {
		if (instance == null) {
			instance = new BookmarkCollection();
		}
		return instance;
	}

	public Bookmark[] getBookmarks() {
		return bookmarks.toArray(new Bookmark[bookmarks.size()]);
	}

	/**
	 * The first connection of that name, or null.
	 */
	public Bookmark getBookmark(String name) {
		for (Bookmark mark : bookmarks) {
			if (mark.getName().equals(name)) {
				return mark;
			}
		}
		return null;
	}

	public void addBookmark(Bookmark mark) {
		bookmarks.add(mark);
		fireBookmarksChanged();
	}

	public void removeBookmark(Bookmark mark) {
		bookmarks.remove(mark);
		fireBookmarksChanged();
	}

	public void setBookmarks(List<Bookmark> marks) {
		bookmarks = new ArrayList<Bookmark>(marks);
		fireBookmarksChanged();
	}

	/**
	 * Writes every connection to the store, its password encrypted, and fires "bookmarks" since
	 * an edited connection may have a new name.
	 */
	public void saveBookmarks() {
		String[] values = new String[bookmarks.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = bookmarks.get(i).readToString(CryptoMigrationUtil.encryptFunc());
		}
		new PreferenceBookMark().saveStringArray(values, PreferenceBookMark.CONNECTIONS);
		fireBookmarksChanged();
	}

	private void fireBookmarksChanged() {
		support.firePropertyChange(BOOKMARKS, null, getBookmarks());
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}
}
