/*
 * Picks an icon for model objects shown in trees and other views, using icons loaded once in the
 * constructor from the resource provider. getTreeIcon passes on to getIcon, which dispatches on
 * the object's type: fixed icons for the recycle bin, workspaces and folders, and one shared
 * overlay icon for scenarios and scenario links. That overlay is cleared and then decorated by
 * updateScenarioIcon on every scenario lookup, using the scenario's error state, sync state,
 * optimization state and lock owner. Because the same OverlayIcon instance is returned each time,
 * a caller must paint it before asking for another scenario's icon.
 */
package ilog.odm.studio.swing.util.icons;

import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloRecycleBin;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.internal.IloProcessingServiceHelper;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.swing.OverlayIcon;

import javax.swing.Icon;
import javax.swing.JTree;

/**
 * The default implementation of the icon provider for the model tree and a UI that displays objects from the model.
 */

public class IloDefaultIconProvider implements IloIconProvider {
	
	/**
	 * Copyright notice.
	 */
    
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final Icon _recycleBinIcon;
	private final Icon _workspaceIcon;
	private final Icon _workspaceFolderIcon;
	private final Icon _workspaceFolderClosedIcon;
	/**
	 * Single mutable overlay shared by every scenario and scenario link lookup; each lookup
	 * replaces its decorations.
	 */
	private final OverlayIcon _scenarioIcon;
	/**
	 * Shared overlay returned by getInfoIcon with its decorations cleared.
	 */
	private final OverlayIcon _scenarioInfoIcon;
	private final Icon _outgoingDecoration;
	private final Icon _incomingDecoration;
	private final Icon _conflictDecoration;
	private final Icon _inlockDecoration;
	private final Icon _outlockDecoration;
	private final Icon _tobesolvedlockDecoration;
	private final Icon _solvelockDecoration;
	private final Icon _warningDecoration;
	private final Icon _errorDecoration;
	private final IloDataService _dataService;
	private final IloScenarioProcessingService _processingService;

	/**
	 * Creates a new icon provider.
	 * @param applicationContext The application context
	 * @param provider The resource provider, used to resolve the images
	 */

	public IloDefaultIconProvider(IloApplicationContext applicationContext, IloResourceProvider provider) {
		// Both services are looked up once here; the data service is later used to find the
		// current user for lock decorations.
		_dataService = applicationContext.getService(IloDataService.class);
		_processingService = (IloScenarioProcessingService) applicationContext
				.getService(IloProcessingService.class);
		_recycleBinIcon = provider.getImageIcon("Icons.RecycleBin");
		_workspaceFolderClosedIcon = provider.getImageIcon("Icons.workspaceFolder");
		_workspaceFolderIcon = provider.getImageIcon("Icons.workspaceFolder.open");
		_workspaceIcon = provider.getImageIcon("Icons.workspace");
		// The base images are wrapped in OverlayIcon so that decorations can be added to a corner
		// and removed per call.
		_scenarioIcon = new OverlayIcon(provider.getImageIcon("Icons.scenarioContext"));
		_scenarioInfoIcon = new OverlayIcon(provider.getImageIcon("Icons.workspaceExplorer.unmatchedScenario"));
		_outgoingDecoration = provider.getImageIcon("Icons.decoration.outgoing");
		_incomingDecoration = provider.getImageIcon("Icons.decoration.incoming");
		_conflictDecoration = provider.getImageIcon("Icons.decoration.conflict");
		_inlockDecoration = provider.getImageIcon("Icons.decoration.inlock");
		_outlockDecoration = provider.getImageIcon("Icons.decoration.outlock");
		_tobesolvedlockDecoration = provider.getImageIcon("Icons.decoration.tobesolvedlock");
		_solvelockDecoration = provider.getImageIcon("Icons.decoration.solvelock");
		_warningDecoration = provider.getImageIcon("Icons.decoration.warning");
		_errorDecoration = provider.getImageIcon("Icons.decoration.error");
	}

	@Override
	public Icon getTreeIcon(JTree tree, Object domainObject, boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The tree, expanded, leaf and row arguments are ignored, so a tree row gets the same icon
		// as any other view of the object.
		return getIcon(domainObject, selected, hasFocus);
	}

	@Override
	public Icon getIcon(Object domainObject, boolean selected, boolean hasFocus) {
		if (domainObject instanceof IloRecycleBin) {
			return _recycleBinIcon;
		}
		if (domainObject instanceof IloWorkspace) {
			return _workspaceIcon;
		}
		if (domainObject instanceof IloWorkspaceFolder) {
			// The open folder image follows the selection state, not the expanded state.
			return (selected) ? _workspaceFolderIcon : _workspaceFolderClosedIcon;
		}
		if (domainObject instanceof IloScenarioLink) {
			// Decorations from the previous scenario must be removed first, otherwise corners
			// would stack icons from earlier lookups.
			_scenarioIcon.removeIcons();
			updateScenarioIcon(_scenarioIcon, (IloScenarioLink) domainObject);
			return _scenarioIcon;
		}
		if (domainObject instanceof IloScenario) {
			_scenarioIcon.removeIcons();
			updateScenarioIcon(_scenarioIcon, (IloScenario) domainObject);
			return _scenarioIcon;
		}
		// Any other object, including null, gets no icon.
		return null;
	}

	/**
	 * Returns the information icon that corresponds to the given element
	 * @param domainObject The element
	 * @param selected Indicates whether the element is selected
	 * @param hasFocus Indicates whether the element has the focus
	 * @return An icon
	 */

	public Icon getInfoIcon(Object domainObject, boolean selected, boolean hasFocus) {
		// All arguments are ignored; every call returns the same undecorated info icon.
		_scenarioInfoIcon.removeIcons();
		return _scenarioInfoIcon;
	}

	private void updateScenarioIcon(OverlayIcon baseIcon, IloScenarioLink item) {
		// A link is decorated exactly like the scenario it points to.
		updateScenarioIcon(baseIcon, (IloScenario) item.getScenario());
	}

	private void updateScenarioIcon(OverlayIcon baseIcon, IloScenario scenario) {
		// Returning here leaves the overlay as the caller cleared it, so a deleted scenario shows
		// only the base image.
		if (scenario.isDeleted()) {
			// Deleted scenarios get no decoration
			return;
		}

		boolean error = scenario.hasErrors();
		boolean warning = scenario.hasWarnings();
		// Bottom-left corner: errors take precedence, so a scenario with both errors and warnings
		// shows only the error decoration.
		if (error) {
			baseIcon.addIcon(_errorDecoration, OverlayIcon.BOTTOM_LEFT);
		} else if (warning) {
			baseIcon.addIcon(_warningDecoration, OverlayIcon.BOTTOM_LEFT);
		}

		boolean inSync = scenario.areDataInSync();
		boolean modified = scenario.isModified();
		// Upper-right corner: modified and out of sync is a conflict; modified alone is outgoing;
		// out of sync alone is incoming; neither adds nothing.
		if (!inSync && modified) {
			// Conflict
			baseIcon.addIcon(_conflictDecoration, OverlayIcon.UPPER_RIGHT);
		} else if (modified) {
			baseIcon.addIcon(_outgoingDecoration, OverlayIcon.UPPER_RIGHT);
		} else if (!inSync) {
			baseIcon.addIcon(_incomingDecoration, OverlayIcon.UPPER_RIGHT);
		}

		// Bottom-right corner: a running or ready optimization takes precedence, so the lock owner
		// is only queried when neither applies.
		IloTaskController.TaskState state = IloProcessingServiceHelper.getOptimizationState(scenario);

		if (state == IloTaskController.TaskState.RUNNING) {
			baseIcon.addIcon(_solvelockDecoration, OverlayIcon.BOTTOM_RIGHT);
		} else if (state == IloTaskController.TaskState.READY) {
			baseIcon.addIcon(_tobesolvedlockDecoration, OverlayIcon.BOTTOM_RIGHT);
		} else {
			// For example, a scenario with errors, local edits, data in sync and a running task
			// gets error at bottom-left, outgoing at upper-right and solve-lock at bottom-right.
			IloUser exclusiveLockOwner = getExclusiveWriteOwner(scenario);
			if (exclusiveLockOwner != null) {
				IloUser me = getCurrentUser();
				// Locks held by the current user get the inlock decoration and locks held by
				// anyone else get the outlock one.
				if (me.equals(exclusiveLockOwner)) {
					baseIcon.addIcon(_inlockDecoration, OverlayIcon.BOTTOM_RIGHT);
				} else {
					baseIcon.addIcon(_outlockDecoration, OverlayIcon.BOTTOM_RIGHT);
				}
			}
		}
	}

	/**
	 * Indicates whether a given scenario is "locked" and, if yes, who specifically
	 * holds the lock.
	 * 
	 * @param scenario The scenario to query
	 * @return null if the scenario is not locked, the user if the scenario is locked.
	 */

	protected IloUser getExclusiveWriteOwner(ilog.odm.datasvc.IloScenario scenario) {
		// Protected so that subclasses can supply a different lock lookup; a null result means no
		// bottom-right decoration.
		return IloLockableHelper.getExclusiveWriteOwner(scenario);
	}

	/**
	 * Returns the current user.
	 * @return The current user
	 */

	protected IloUser getCurrentUser() {
		// Compared with the lock owner through equals, so the user objects must compare equal for
		// the inlock decoration to appear.
		return _dataService.getCurrentUser();
	}

}
