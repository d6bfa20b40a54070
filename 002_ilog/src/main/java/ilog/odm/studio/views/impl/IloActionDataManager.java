package ilog.odm.studio.views.impl;

import ilog.odm.scenario.IloDecisionService;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.views.tools.IloScenarioProvider;
import ilog.odm.viewconfig.IloActionDescription;

import javax.swing.undo.UndoManager;

/**
 * View data manager used for actions.
 */
public class IloActionDataManager extends IloStudioDataManager {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    /**
     * Creates a new view data manager.
     * 
     * @param service
     *            decision service.
     * @param scenarioProvider
     *            scenario provider
     * @param observer
     *            edit observer
     * @param manager
     *            undo manager
     * @param selector
     *            error observer
     */
    public IloActionDataManager(
        IloDecisionService         service,
        IloScenarioProvider        scenarioProvider,
        IloEditObserver            observer,
        UndoManager                manager,
        IloErrorObserver           selector,
        IloActionDescription       actionDesc,
        IloScenarioEditionRightManager owner
    ) {
        // Every argument is passed to the base class unchanged except the string array, which is
        // always empty here. This class overrides nothing, so editability and all other behaviour
        // come from IloStudioDataManager.
        super(service, scenarioProvider, observer, manager, selector, new String[0], owner);
    }
}
