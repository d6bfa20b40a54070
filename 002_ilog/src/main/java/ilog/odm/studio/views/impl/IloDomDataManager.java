package ilog.odm.studio.views.impl;

import ilog.odm.scenario.IloDecisionService;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.views.tools.IloScenarioProvider;
import ilog.oplodm.service.IloOplOdmLauncher;

import javax.swing.undo.UndoManager;

/**
 * The IloDomDataManager object provides a data manager dedicated to the object model.
 *  
 */
public class IloDomDataManager extends IloStudioDataManager {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    /**
     * Creates a new IloDomDataManager instance.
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
    public IloDomDataManager(IloDecisionService service, IloScenarioProvider scenarioProvider,
                             IloEditObserver observer, UndoManager manager, IloErrorObserver selector,
                             IloScenarioEditionRightManager owner) {
        // The string array passed to the base class is always empty for the object model manager.
        super(service, scenarioProvider, observer, manager, selector, new String[0], owner);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.views.impl.IloStudioDataManager#isEditable(java.lang.String)
     */
    @Override
    boolean isEditable(String tableName) {
        // The answer is the same for every tableName. In the reviewer studio type the object model
        // is never editable, and this is checked before any scenario lookup.
        if (IloOplOdmLauncher.getODMStudioType()==IloOplOdmLauncher.ODMStudioType.ODM_REVIEWER) return false;
        // Otherwise editability follows the current scenario, as decided by the base class.
        return isCurrentScenarioEditable();
    }
}
