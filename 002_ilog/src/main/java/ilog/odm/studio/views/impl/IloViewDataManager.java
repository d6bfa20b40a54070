package ilog.odm.studio.views.impl;

import ilog.odm.scenario.IloDecisionService;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.views.IloEditRestrictionManager;
import ilog.odm.studio.views.tools.IloScenarioProvider;
import ilog.odm.viewconfig.IloViewDescription;

import javax.swing.undo.UndoManager;

/**
 * Data manager for a single view. Editability and comparison precision come from the view
 * description, and an exclusive edit right held by another view overrides the view's own forcing
 * of edits.
 */
public class IloViewDataManager extends IloStudioDataManager {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final IloEditRestrictionManager _editRestrictionManager;
	private final IloViewDescription _viewDescription;

	public IloViewDataManager(IloViewDescription viewDescription,
			IloDecisionService service, IloScenarioProvider scenarioProvider,
			IloEditObserver editObserver,
			IloEditRestrictionManager editRestrictionManager,
			UndoManager undoManager, IloErrorObserver errorObserver,
			IloScenarioEditionRightManager editionRightManager) {
		// Table dependencies are read from the view description before any field is set, so
		// viewDescription must not be null.
		super(service, scenarioProvider, editObserver, undoManager,
				errorObserver, viewDescription.getTableIdDependencies(),
				editionRightManager);
		_viewDescription = viewDescription;
		_editRestrictionManager = editRestrictionManager;
	}

	@Override
	boolean isEditable(String tableId) {
		// Test if edition of the whole view is prohibited
		if (_viewDescription.isForbiddingEdits())
			return false;

		// Test if another view holds an exclusive edit right on this table
		String priviledged = _editRestrictionManager
				.getExclusiveEditRight(tableId);
		// A null right means no view holds one, and a right held under this view's own id lets it
		// continue.
		if ((priviledged != null) && !priviledged.equals(_viewDescription.getId()))
			return false;

		// Here either nobody is privileged to edit this table, or we are
		// privileged.
		// So we use the information provided by the view, and, if it
		// does not force edits, then we use the default one.
		return _viewDescription.isForcingEdits() || super.isEditable(tableId);
	}

	@Override
	double getComparisonPrecision() {
		return _viewDescription.getComparisonPrecision();
	}

}
