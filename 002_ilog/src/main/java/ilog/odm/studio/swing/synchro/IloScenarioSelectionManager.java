/*
 * Tracks which scenario is currently selected and tells interested parties when it changes. The
 * selection lives in the workspace service under the "CURRENT_KEY" key. The constructor registers
 * a workspace listener that forwards every change of that key to each registered observer, passing
 * the old and new links. Callers request a new selection through newScenarioSelection, which
 * builds a change edit with makeChangeEdit and runs it. Until setEditManager is called, no pending
 * GUI edits are stopped and each edit gets a null error observer.
 */
package ilog.odm.studio.swing.synchro;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloGuiEditManager;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceAdapter;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceKeyEvent;
import ilog.odm.utils.IloResourceProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manager for the selected scenario
 */
public class IloScenarioSelectionManager {

	/** Copyright notice */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final IloWorkspaceService _workspaceService;
	private final IloResourceProvider _resourceProvider;
	private final List<IloScenarioSelectionObserver> _observers;
	private IloGuiEditManager _guiEditManager;
	private IloErrorObserver _errorObserver;

	public IloScenarioSelectionManager(
			IloWorkspaceService workspaceService,
			IloResourceProvider resourceProvider) {

		_workspaceService = workspaceService;
		_resourceProvider = resourceProvider;
		// A copy-on-write list lets observers be added or removed, even during a notification,
		// while the listener loop walks a snapshot and never hits a
		// ConcurrentModificationException.
		_observers = new CopyOnWriteArrayList<IloScenarioSelectionObserver>();
		_workspaceService.addWorkspaceListener(
				new IloWorkspaceServiceAdapter() {
					public void keyScenarioChanged(
							IloWorkspaceServiceKeyEvent event) {
						// Only the key holding the current selection matters here; changes to
						// other keyed scenarios are ignored.
						if ("CURRENT_KEY".equals(event
								.getKey())) {
							for (IloScenarioSelectionObserver observer : _observers) {
								observer.scenarioSelectionChanged(
										event.getOldScenarioLink(),
										event.getNewScenarioLink());
							}
						}
					}
				});
	}

	public IloWorkspaceService getWorkspaceService() {
		return _workspaceService;
	}

	public IloScenarioLink getCurrentSelection() {
		return _workspaceService
				.getKeyScenarioLink("CURRENT_KEY");
	}

	public void addSelectionObserver(IloScenarioSelectionObserver observer) {
		_observers.add(observer);
	}

	public void removeSelectionObserver(IloScenarioSelectionObserver observer) {
		_observers.remove(observer);
	}

	public void setEditManager(IloGuiEditManager guiEditManager,
			IloErrorObserver errorObserver) {
		_guiEditManager = guiEditManager;
		_errorObserver = errorObserver;
	}

	/**
	 * Changes the current scenario selection by creating and executing a
	 * selection change edit.
	 * 
	 * @param newSelection
	 *            new mutable scenario.
	 */
	public synchronized void newScenarioSelection(IloScenarioLink newSelection) {
		// Synchronized so that concurrent callers build and run their edits one at a time, each
		// reading the old selection inside the lock.
		IloScenarioSelectionChangeEdit edit = makeChangeEdit(newSelection);
		edit.doit();
	}

	/**
	 * Make an edit of type IloScenarioSelectionChangeEdit after stopping the
	 * pending GUI edits; the edit can be executed by calling doit()
	 * 
	 * @param newSelection
	 *            new mutable scenario.
	 */
	public IloScenarioSelectionChangeEdit makeChangeEdit(
			IloScenarioLink newSelection) {

		// Pending GUI edits are stopped before the current link is read as the old selection for
		// the edit.
		if (_guiEditManager != null) {
			_guiEditManager.stopEdits();
		}
		return new IloScenarioSelectionChangeEdit(_workspaceService,
				_resourceProvider, _workspaceService
						.getKeyScenarioLink("CURRENT_KEY"),
				newSelection, _errorObserver);
	}

}
