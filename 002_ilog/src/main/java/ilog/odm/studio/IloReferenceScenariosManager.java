package ilog.odm.studio;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceAdapter;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceKeyEvent;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <code>IloReferenceScenariosManager</code> stores and retrieves the reference
 * scenario Id for each workspace.
 * 
 */
public class IloReferenceScenariosManager {

	/**
	 * The copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * The property fired when the reference changes
	 */
	public static final String REFERENCE_SCENARIO = "REFERENCE_SCENARIO";

	/**
	 * The {@link IloSettings} grouping the workspace reference scenarios
	 */
	private final static String REFERENCE_SCENARIOS_SETTING = "reference_scenarios";
	
	/**
	 * The prefix used in front of the workspace ID.
	 */
	private final static String WORKSPACE_REFERENCE_SCENARIO_SETTING = "workspace_";

	private final IloWorkspaceService _workspaceService;
	private final IloSettingsManager _settingsManager;
	private final PropertyChangeSupport _support;

	public IloReferenceScenariosManager(
			IloWorkspaceService workspaceService, IloSettingsManager settingsManager) {
		_workspaceService = workspaceService;
		_settingsManager = settingsManager;
		_support = new PropertyChangeSupport(this);
		// When the service's reference key changes, the new link is saved to settings and
		// REFERENCE_SCENARIO is fired with the old and new links.
		_workspaceService.addWorkspaceListener(new IloWorkspaceServiceAdapter() {
			public void keyScenarioChanged(IloWorkspaceServiceKeyEvent event) {
				if ("REFERENCE_KEY".equals(event
						.getKey())) {
					IloWorkspace workspace = _workspaceService.getWorkspace();
					IloScenarioLink oldRef = event.getOldScenarioLink();
					// A link dropped by a workspace switch is not a cleared reference: the saved
					// one stays.
					if (event.getNewScenarioLink() != null
							|| (oldRef != null && workspace != null && workspace.equals(oldRef.getWorkspace())))
						commitReference(
							workspace,
							event.getNewScenarioLink()
							);
					_support.firePropertyChange(REFERENCE_SCENARIO, event.getOldScenarioLink(), event.getNewScenarioLink());
				}
			}
		});
	}

	/**
	 * Returns the reference IloScenarioLink of the given workspace.
	 * 
	 * @param workspace
	 *            The IloWorkspace that contains the reference scenario
	 * @return The IloScenarioLink that is the reference scenario of the
	 *         IloWorkspace provided, null if none
	 */
	public IloScenarioLink getReferenceScenario(IloWorkspace workspace) {
		// For the current workspace the service holds the live reference. Other workspaces are
		// read from saved settings.
		IloWorkspace currentWorkspace = _workspaceService.getWorkspace();
		if (currentWorkspace != null && currentWorkspace.equals(workspace)) {
			return _workspaceService.getKeyScenarioLink("REFERENCE_KEY");
		} else {
			return getReferenceScenario(_settingsManager, workspace);
		}
	}

	/**
	 * Sets the reference for the workspace. For the current workspace this
	 * delegates to the workspace service, otherwise the reference is stored
	 * in the settings directly.
	 */
	public void setReferenceScenario(IloWorkspace workspace,
			IloScenarioLink newRef) {
		IloWorkspace currentWorkspace = _workspaceService.getWorkspace();
		if (currentWorkspace != null && currentWorkspace.equals(workspace)) {
			// The service's key listener then saves the link and fires the event. Other workspaces
			// are saved directly and fire no event.
			_workspaceService.setKeyScenarioLink(
					"REFERENCE_KEY", newRef);
		} else {
			commitReference(workspace, newRef);
		}
	}

	/**
	 * Checks whether a scenario is a reference scenario of its own workspace.
	 * Returns once the reference of the IloWorkspace is found and return
	 * whether the two scenarios are the same or not.
	 * 
	 * @param scenarioRef
	 *            The IloScenarioLink for which to test the reference
	 * @return true if the IloScenarioLink is the reference, false otherwise.
	 */
	public boolean isReference(IloScenarioLink scenarioRef) {
		if (scenarioRef != null) {
			IloScenarioLink ref = getReferenceScenario(scenarioRef
					.getWorkspace());
			// A workspace with no reference never matches.
			return ref != null && ref.equals(scenarioRef);
		} else {
			return false;
		}
	}

	public void addListener(PropertyChangeListener listener) {
		_support.addPropertyChangeListener(listener);
	}

	public void removeListener(PropertyChangeListener listener) {
		_support.removePropertyChangeListener(listener);
	}

	private void commitReference(IloWorkspace workspace, IloScenarioLink newRef) {
		// A null link clears the previously saved ID.
		if (workspace == null) {
			return;
		}

		IloSettings refScenariosSettings = _settingsManager.createSettings(
				"studioApplication",
				REFERENCE_SCENARIOS_SETTING);
		// Example key: persistent ID "a:b" becomes "workspace_a_b".
		String workspaceKey = makeWorkspaceKey(workspace);
		refScenariosSettings.setString(workspaceKey, newRef == null ? null
				: IloScenario.As.internal(newRef.getScenario()).getPersistentID());
	}

	/**
	 * Reads only saved settings. Returns null for null arguments, missing settings, no saved ID,
	 * or no matching scenario in the workspace.
	 */
	public static IloScenarioLink getReferenceScenario(
			IloSettingsManager settingsManager, IloWorkspace workspace) {
		if (workspace == null || settingsManager == null)
			return null;
		IloSettings refScenariosSettings = settingsManager.getSettings(
				"studioApplication",
				REFERENCE_SCENARIOS_SETTING);
		if (refScenariosSettings != null) {
			String workspaceKey = makeWorkspaceKey(workspace);
			String scenarioId = refScenariosSettings.getString(workspaceKey);
			if (scenarioId != null) {
				return findFirstScenarioId(workspace, scenarioId);
			}
		}
		return null;
	}

	/**
	 * Returns the IloScenarioLink representing scenario <code>scenarioID</code>
	 * in workspace <code>folder</code>. This can be null if the scenario is
	 * loaded by this IloWorkspace, but not in the IloWorkspaceFolder provided.
	 * 
	 * @param folder
	 *            The IloWorkspaceFolder in which we are looking for the
	 *            scenario
	 * @param scenarioId
	 *            The Id of the scenario to look for in this
	 *            IloWorkspaceFolder
	 * @return The first IloScenarioLink representing the IloScenario which
	 *         persistent ID is <code>scenarioId</code>
	 */
	private static IloScenarioLink findFirstScenarioId(IloWorkspaceFolder folder,
			String scenarioId) {
		// Depth first in child order. The first matching link wins, so a duplicated scenario
		// resolves to its earliest occurrence.
		for (IloWorkspaceItem item : folder.getChildren())
			if (item instanceof IloWorkspaceFolder) {
				IloWorkspaceFolder childFolder = (IloWorkspaceFolder) item;
				IloScenarioLink found = findFirstScenarioId(childFolder, scenarioId);
				if (found != null)
					return found;
			} else if (item instanceof IloScenarioLink) {
				IloScenarioLink scenarioLink = (IloScenarioLink) item;
				if (scenarioLink.getScenario().getPersistentID()
						.equals(scenarioId))
					return scenarioLink;
			}
		return null;
	}

	private static String makeWorkspaceKey(IloWorkspace workspace) {
		String workspaceKey = WORKSPACE_REFERENCE_SCENARIO_SETTING
				+ ((ilog.odm.datasvc.internal.IloWorkspace) workspace).getPersistentID();
		// Replace all ':' with underscores
		workspaceKey = workspaceKey.replace(':', '_');
		return workspaceKey;
	}
}
