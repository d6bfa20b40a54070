/*
 * Undoable edit that switches the workspace service's current scenario link from an old link to a
 * new one, where either link may be null. Undo is a fresh edit with the two links swapped, and the
 * presentation name shows the new scenario's name.
 */
package ilog.odm.studio.swing.synchro;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studio.workspacesvc.impl.IloWorkspaceServiceHelper;
import ilog.odm.utils.IloResourceProvider;

/**
 * 
 * Edit for scenario selection
 */

public class IloScenarioSelectionChangeEdit extends IloReversibleEdit {

	/**
	 * Copyright string.
	 */
	public static final String	COPYRIGHT_NOTICE	= "Copyright IBM Corporation 2005,2012";

	private static final long			serialVersionUID	= 8479958674341156796L;

	private final IloWorkspaceService		_workspaceService;
	private final IloResourceProvider		_resourceProvider;
	private final IloScenarioLink			_oldSelection, _newSelection;

	/**
	 * Builds an edit to change the selected scenario.
	 * 
	 * @param pWorkspaceService
	 * @param pResourceProvider
	 * @param pOldSelection
	 * @param pNewSelection
	 * @param pErrorObserver
	 */
	public IloScenarioSelectionChangeEdit(IloWorkspaceService pWorkspaceService, IloResourceProvider pResourceProvider, IloScenarioLink pOldSelection,
			IloScenarioLink pNewSelection, IloErrorObserver pErrorObserver) {

		// The base edit gets an empty selection description; the links to switch between are kept
		// in this class's own fields.
		super(null, pErrorObserver, pResourceProvider, IloSelectionDescription.NoSelection(), null);
		_workspaceService = pWorkspaceService;
		_resourceProvider = pResourceProvider;
		_oldSelection = pOldSelection;
		_newSelection = pNewSelection;
	}

	@Override
	protected IloReversibleEdit getOpposite() {

		// Swapping the links means an edit from A to B yields an opposite that selects A again.
		return new IloScenarioSelectionChangeEdit(_workspaceService, _resourceProvider, _newSelection, _oldSelection, getErrorObserver());
	}

	@Override
	protected void doitInternal() {
		// Only Error is caught here; exceptions pass through without the selection being cleared.
		try {
			IloWorkspaceServiceHelper.selectCurrentScenarioLink(_workspaceService, _newSelection);
		} catch (Error err) {
			IloStudioMessageCodes.CIVOC0036I_SELECTION_FAILED.log(err);
			// now we clear the selection.
			IloWorkspaceServiceHelper.selectCurrentScenarioLink(_workspaceService, null);
			throw err;
		}

	}

	@Override
	public String getPresentationName() {
		// A null or deleted target shows a single space instead of a name, for example when
		// undoing back to no selection.
		if (_newSelection   != null && !_newSelection.isDeleted()) {
			return _resourceProvider.getFormattedString("selectScenario.commandName", new Object[] { _newSelection.getName() });
		} else {
			return " ";
		}
	}

}
