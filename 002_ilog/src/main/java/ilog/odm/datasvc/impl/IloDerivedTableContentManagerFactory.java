package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Factory class for a manager maintaining the content of derived fact tables
 * from the content of master fact tables.
 * It instantiates the registered 
 * {@link IloDerivedTableContentManagerInternal} 
 * for a derived fact table schema.
 */
public class IloDerivedTableContentManagerFactory {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    /**
     * All three maps are keyed by the derived schema and filled together. Registering the same
     * schema again replaces all three entries.
     */
    private final Map<IloSchema, Class> _derivedTableContentMgrImpls = new HashMap<>();
    private final Map<IloSchema, Collection<IloSchema>> _derivedTableContentMgrMasterSchemas = new HashMap<>();
    private final Map<IloSchema, Properties> _derivedTableContentMgrArgs = new HashMap<>();
    
    /**
     * Instantiates the {@link IloDerivedTableContentManagerInternal} corresponding 
     * to the given derived fact table schema.
     * 
     * @param derived_schema The schema of the derived fact table
     * for which a {@link IloDerivedTableContentManagerInternal} must be 
     * instantiated.
     * @return The instance of {@link IloDerivedTableContentManagerInternal},
     * or null if none is registered for the schema
     * @throws Exception 
     */
    private IloDerivedTableContentManagerInternal createDerivedTableContentManager(IloSchema derived_schema) throws Exception {
        Class impl = _derivedTableContentMgrImpls.get(derived_schema);
        if (impl != null) {
            // A new manager is made on every call, through the class's no-argument constructor.
            // Class.newInstance also rethrows checked exceptions thrown by that constructor.
            IloDerivedTableContentManagerInternal mgr = (IloDerivedTableContentManagerInternal) impl.newInstance();
            // The master schemas and args are whatever was registered, including null.
            mgr.initialize(derived_schema, _derivedTableContentMgrMasterSchemas.get(derived_schema), _derivedTableContentMgrArgs.get(derived_schema));
            return mgr;
        }
        return null;
    }
    
    public void addDerivedTableContentManager(IloSchema derived_schema, Class impl, Collection<IloSchema> master_schemas, Properties args) {
        _derivedTableContentMgrImpls.put(derived_schema, impl);
        _derivedTableContentMgrMasterSchemas.put(derived_schema, master_schemas);
        _derivedTableContentMgrArgs.put(derived_schema, args);
    }
    
    /** 
     * Binds or rebinds the derived fact table content to the master fact tables 
     * it depends on, if a manager is registered for the table schema.
     * 
     * @param scenario The scenario on which table master data change listeners
     * must be bound or rebound.
     * @param table The derived data table of the scenario that must be bound
     * or rebound to its master data tables.
     */
    public void bind(IloScenario scenario, IloTable table) {
        try {
            // A schema with no registered manager is silently left unbound.
            IloDerivedTableContentManagerInternal mgr = createDerivedTableContentManager(table.getTableSchema());
            if (mgr != null) {
                mgr.bind(scenario, table);
            }
        } catch (Exception e) {
            // Failures from instantiation, initialize or bind all surface as this runtime
            // exception.
            throw new IloRuntimeDataException("Problem building the IloDerivedTableContentManager instance", e);
        }
    }
}
