package org.talend.amc.ui.views;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IViewPart;

/**
 * Links views by id: each selection change of a provider view's site selection provider goes to
 * the listener views registered under that provider's id.
 */
public final class SelectionChangeViewController {

    private static final SelectionChangeViewController INSTANCE = new SelectionChangeViewController();

    private final Map<String, IViewPart> providerViews = new HashMap<String, IViewPart>();

    private final Map<String, Forwarder> forwarders = new HashMap<String, Forwarder>();

    private final Map<String, List<IViewPart>> listenerViews = new HashMap<String, List<IViewPart>>();

    private SelectionChangeViewController() {
    }

    public static SelectionChangeViewController getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the view under its site id and follows its site's current selection provider. A
     * second call hooks a new provider in place of the old one.
     */
    public void registSelectionProviderView(IViewPart view) {
        String id = view.getViewSite().getId();
        unhook(id);
        providerViews.put(id, view);
        ISelectionProvider provider = view.getViewSite().getSelectionProvider();
        if (provider != null) {
            Forwarder forwarder = new Forwarder(id, provider);
            provider.addSelectionChangedListener(forwarder);
            forwarders.put(id, forwarder);
        }
    }

    public void removeSelectionProviderView(IViewPart view) {
        String id = view.getViewSite().getId();
        if (providerViews.get(id) == view) {
            unhook(id);
            providerViews.remove(id);
        }
    }

    /**
     * The listener view must implement ISelectionChangedListener. It may register before the
     * provider view opens.
     */
    public void registSelectionChangeListenerView(String providerViewId, IViewPart listenerView) {
        List<IViewPart> views = listenerViews.get(providerViewId);
        if (views == null) {
            views = new ArrayList<IViewPart>();
            listenerViews.put(providerViewId, views);
        }
        if (!views.contains(listenerView)) {
            views.add(listenerView);
        }
    }

    public void removeSelectionChangeListenerView(String providerViewId, IViewPart listenerView) {
        List<IViewPart> views = listenerViews.get(providerViewId);
        if (views != null) {
            views.remove(listenerView);
        }
    }

    public IViewPart getSelectionProviderView(String viewId) {
        return providerViews.get(viewId);
    }

    private void unhook(String id) {
        Forwarder old = forwarders.remove(id);
        if (old != null) {
            old.provider.removeSelectionChangedListener(old);
        }
    }

    private class Forwarder implements ISelectionChangedListener {

        private final String id;

        private final ISelectionProvider provider;

        Forwarder(String id, ISelectionProvider provider) {
            this.id = id;
            this.provider = provider;
        }

        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            List<IViewPart> views = listenerViews.get(id);
            if (views == null) {
                return;
            }
            // A copy, because a listener may register or remove views while it is told.
            for (IViewPart view : new ArrayList<IViewPart>(views)) {
                if (view instanceof ISelectionChangedListener) {
                    ((ISelectionChangedListener) view).selectionChanged(event);
                }
            }
        }
    }
}
