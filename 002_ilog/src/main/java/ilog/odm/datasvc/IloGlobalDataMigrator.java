package ilog.odm.datasvc;

/**
 * The interface to migrate global data from a container to another.
 */
public interface IloGlobalDataMigrator {

    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012";
    
    /**
     * Both containers use the ilog.odm.scenario.data type, not this package's IloTableContainer.
     */
    boolean migrate(ilog.odm.scenario.data.IloTableContainer sourceTables, ilog.odm.scenario.data.IloTableContainer
                    targetTables, IloDataServiceContext dataService);
}
