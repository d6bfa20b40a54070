package ilog.odm.studio.views;

import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;

import java.util.Collection;
import java.util.Collections;

/**
 * The implementation of {@link IloTableContainer} that expose the current 
 * scenario. The implementation is forking the scenario access provided by 
 * {@link IloTableContainer} to the actual scenario selected by the current 
 * <b>ODM studio</b> instance.
 */
public class IloOdmAppCurrentScenarioProvider implements IloTableContainer {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * The application providing the current scenario.
     */
    private final IloODMApplication _application;


    /**
     * Constructor.
     * 
     * @param application
     *            The application model.
     */
    public IloOdmAppCurrentScenarioProvider(IloODMApplication application) {
        // Only the application is kept, never a scenario. Each call looks up the current scenario
        // again, so results follow scenario switches.
        _application = application;
    }

    /**
     * @see ilog.odm.datasvc.IloTableContainer#getSchemaCatalog()
     */
    @Override
    public IloSchemaCatalog getSchemaCatalog() {
        return _application.getSchemaCatalog();
    }

    /**
     * @see ilog.odm.datasvc.IloTableContainer#getTable(java.lang.String)
     */
    @Override
    public IloTable getTable(String tableId) throws IloRuntimeDataException {
        IloScenario scenario = _application.getCurrentScenario();
        // When no scenario is selected, every table lookup returns null instead of throwing.
        return scenario == null ? null : scenario.getTable(tableId);
    }

    /**
     * @see ilog.odm.datasvc.IloTableContainer#getTables()
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<IloTable> getTables() {
        IloScenario scenario = _application.getCurrentScenario();
        // The raw EMPTY_LIST is why the warning is suppressed. It is immutable, so callers cannot
        // add tables when no scenario is selected.
        return scenario == null ? Collections.EMPTY_LIST : scenario.getTables();
    }

}
