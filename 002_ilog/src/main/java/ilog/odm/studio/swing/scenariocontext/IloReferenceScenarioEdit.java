/*
 * Reversible edit that makes a scenario link the reference scenario of a workspace through the
 * reference scenarios manager. doitInternal records the current reference before replacing it, and
 * getOpposite builds an edit that sets that recorded link back.
 */
package ilog.odm.studio.swing.scenariocontext;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.IloReferenceScenariosManager;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.utils.IloResourceProvider;

public class IloReferenceScenarioEdit extends IloReversibleEdit implements
		IloScenarioTreeEdit {

	private static final long serialVersionUID = -1772889559459552709L;
	private final IloScenarioLink _newReference;
	/**
	 * Not final because it is assigned only in doitInternal. Before the first run it is null, and
	 * so is the new reference of any opposite built from it.
	 */
	private IloScenarioLink _oldReference;
	private final IloWorkspace _workspace;
	private final IloResourceProvider _provider;
	private final IloReferenceScenariosManager _refScenariosManager;

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	public IloReferenceScenarioEdit(final IloWorkspace workspace,
			final IloScenarioLink newReference,
			final IloResourceProvider provider,
			final IloEditObserver observer,
			final IloErrorObserver errorObserver,
			final IloReferenceScenariosManager refScenariosManager) {
		super(
				observer,
				errorObserver,
				provider,
				IloSelectionDescription
						.NoSelection(), null);
		_workspace = workspace;
		_newReference = newReference;
		_provider = provider;
		_refScenariosManager = refScenariosManager;
	}

	protected IloReversibleEdit getOpposite() {
		return new IloReferenceScenarioEdit(_workspace, _oldReference,
				_provider, getObserver(), getErrorObserver(),
				_refScenariosManager);
	}

	protected void doitInternal() {
		// Must come before the set call; otherwise the new link would be recorded as the old one
		// and the opposite would restore nothing.
		_oldReference = _refScenariosManager.getReferenceScenario(_workspace);
		_refScenariosManager.setReferenceScenario(_workspace, _newReference);
	}

	public IloScenarioLink getNewReference() {
		return _newReference;
	}

	public IloWorkspaceItem getEditedWorkspaceItem() {
		return _newReference;
	}
}
