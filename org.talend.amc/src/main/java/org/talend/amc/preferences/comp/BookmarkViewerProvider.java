/*
 * Content and label provider for a viewer whose input is the BookmarkCollection. Each bookmark is
 * an element, labelled by its name, and any other input or element type fails its cast.
 */
package org.talend.amc.preferences.comp;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.bookmark.BookmarkCollection;

/**
 * Lists the bookmarks of the BookmarkCollection by name.
 */
public class BookmarkViewerProvider extends LabelProvider implements IStructuredContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        return ((BookmarkCollection) inputElement).getBookmarks();
    }

    @Override
    public String getText(Object element) {
        return ((Bookmark) element).getName();
    }
}
