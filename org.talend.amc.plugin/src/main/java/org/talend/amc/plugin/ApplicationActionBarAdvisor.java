/*
 * Builds the console's menu bar: makeActions creates the exit and preferences actions and the Show
 * View shortlist item, and fillMenuBar, which the workbench calls after it, places them under File
 * and Window.
 */
package org.talend.amc.plugin;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * File > Exit, Window > Show View (the perspective's views and Other...) and Window > Preferences.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	private IWorkbenchAction exitAction;

	private IWorkbenchAction preferencesAction;

	private IContributionItem showViewItem;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		exitAction = ActionFactory.QUIT.create(window);
		// Registering lets the advisor dispose the action with the window and bind its key
		// command.
		register(exitAction);
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(preferencesAction);
		// A contribution item rather than an action, so it is not registered; it lists the views
		// the perspective marks as show-view shortcuts.
		showViewItem = ContributionItemFactory.VIEWS_SHORTLIST.create(window);
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		// The standard menu ids let other contributions find these menus by path.
		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		fileMenu.add(exitAction);
		MenuManager showViewMenu = new MenuManager("Show &View"); //$NON-NLS-1$
		showViewMenu.add(showViewItem);
		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW); //$NON-NLS-1$
		windowMenu.add(showViewMenu);
		windowMenu.add(preferencesAction);
		// Added in this order, File appears before Window.
		menuBar.add(fileMenu);
		menuBar.add(windowMenu);
	}
}
