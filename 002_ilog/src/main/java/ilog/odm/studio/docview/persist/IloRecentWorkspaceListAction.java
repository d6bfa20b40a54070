package ilog.odm.studio.docview.persist;

import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.internal.IloWorkspace;
import ilog.odm.security.IloSecurityException;
import ilog.odm.studio.IloStudioApplication;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvRecentFileList;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

/**
 * The IloRecentWorkspaceListAction class implements an action command that
 * loads a recent workspace. If it fails to load the workspace the corresponding
 * recent URL is removed from the recent file list.
 * 
 * 
 */
public class IloRecentWorkspaceListAction extends AbstractAction {	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = -3534609525874765935L;
	private final IloStudioApplication _application;
	private final String _workspaceID;
	private final int _index;

	private static final String FILE_MENU_NAME = "fileMenu";
	private static final String RECENT_WORKSPACE_MENU_NAME = "recentWorkspaces";
	private static final String ENABLED_PROPERTY = "enabled";

	public IloRecentWorkspaceListAction(IloStudioApplication application, int index, String workspaceID, String name) {
		super(name);
		_workspaceID = workspaceID;
		_application = application;
		_index = index;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Pending scenario changes are saved first; if that save does not go through, the
		// workspace is not opened.
		if (!_application.saveDocumentModifications(_application.getScenarioContextDocument()))
			return;
		// A failed open drops this entry, found by the index it had when the menu was built.
		if (!_application.getPersistenceManager().open(_workspaceID)) {
			URL url = _application.getRecentFileList().getRecentFileURL(_index);
			assert url != null;
			_application.getRecentFileList().removeRecentFileURL(url);
		}
	}

	/**
	 * Rebuilds the recent workspace submenu from the recent file list and prunes entries whose
	 * workspace can no longer be fetched.
	 */
	public static void updateRecentWorkspaceListItems(IlvApplication application) {
		final IloStudioApplication app = (IloStudioApplication) application;
		// Refresh the recent file list items in the menu bar
		final JMenu recentWorkspaces = getRecentWorkspaceMenu(application);

		if (recentWorkspaces != null) {
			String RECENT_FILES_ACTION_PROPERTY = "RecentFilesAction";
			Action recentAction = (Action) recentWorkspaces.getClientProperty("RecentFilesAction");
			// The listener is attached only once; the action is stored on the menu so later
			// rebuilds only resync its visible and enabled state.
			if (recentAction == null) {
				recentAction = app.getAction("RecentFiles");
				recentAction.addPropertyChangeListener(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						if ("_CustomizeActionVisible".equals(evt.getPropertyName())) {
							updateRecentWorkspaceVisibleState((Action) evt.getSource(), recentWorkspaces);
						} else if (ENABLED_PROPERTY.equals(evt.getPropertyName())) {
							updateRecentWorkspaceEnableState((Action) evt.getSource(), recentWorkspaces);
						}
					}
				});
				recentWorkspaces.putClientProperty(RECENT_FILES_ACTION_PROPERTY, recentAction);

			} else {
				updateRecentWorkspaceVisibleState(recentAction, recentWorkspaces);
				updateRecentWorkspaceEnableState(recentAction, recentWorkspaces);
			}
			recentWorkspaces.removeAll();
			
			List<URL> urls = new ArrayList<URL>();
			
			final IloDataService dataService = app.getDecisionService().getDataService();
			for (int i = 0; i < application.getRecentFileList().getRecentFileCount(); i++) {
				String workspaceID = app.getRecentWorkspaceID(i);
				IloWorkspace wk = null;
				// A security failure leaves wk null, so workspaces that cannot be read are pruned
				// like missing ones.
				try {
					wk = ((ilog.odm.datasvc.internal.IloDataService) dataService).getWorkspace(workspaceID);
				}
				catch (IloSecurityException ignore) {
					// do nothing
				}
				if (wk != null) {
					recentWorkspaces.add(new JMenuItem(new IloRecentWorkspaceListAction(app, i, workspaceID, wk.getName())));
				}
				else {					
					//removing this URL from the RecentFileList because it is invalid
					URL url = application.getRecentFileList().getRecentFileURL(i);
					urls.add(url);					
				}
			}
			//now removing the invalid URL from the list
			IlvRecentFileList recentFileList = application.getRecentFileList();
			for (URL url : urls) {
				recentFileList.removeRecentFileURL(url);
			}
		}
	}

	private static void updateRecentWorkspaceVisibleState(Action action, JMenu recentWorkspaces) {
		Object prop = action.getValue("_CustomizeActionVisible");
		// An unset value counts as visible.
		boolean visible = prop == null || ((Boolean) prop).booleanValue();
		recentWorkspaces.setVisible(visible);
	}

	private static void updateRecentWorkspaceEnableState(Action action, JMenu recentWkMenu) {
		Object prop = action.getValue(ENABLED_PROPERTY);
		// An unset value counts as enabled.
		boolean enabled = prop == null || ((Boolean) prop).booleanValue();
		recentWkMenu.setEnabled(enabled);
	}

	private static JMenu getRecentWorkspaceMenu(IlvApplication application) {
		final IloStudioApplication app = (IloStudioApplication) application;
		final JMenuBar menuBar = app.getFrame().getJMenuBar();
		// Null when there is no menu bar, File menu or submenu; the caller then leaves the menu
		// untouched.
		final JMenu fileMenu = menuBar == null ? null : (JMenu) findMenuElement(menuBar, FILE_MENU_NAME);
		return fileMenu == null ? null : (JMenu) findMenuElement(fileMenu, RECENT_WORKSPACE_MENU_NAME);
	}

	private static MenuElement findMenuElement(MenuElement parent, String name) {
		// A JMenu's items sit in its popup menu. Only direct children are searched, not nested
		// levels.
		if (parent instanceof JMenu)
			parent = ((JMenu) parent).getPopupMenu();
		for (MenuElement elt : parent.getSubElements()) {
			if (name.equals(elt.getComponent().getName()))
				return elt;
		}
		return null;
	}

	public static URL toFakeURL(IloWorkspace workspace) throws MalformedURLException {
		assert workspace != null;
		// Wraps the persistent ID in a file URL, the form in which the recent file list holds
		// entries.
		return new File("/X:/" + workspace.getPersistentID()).toURL(); // imitate a local workspace
	}

}
