package ilog.odm.scenario.data;

/**
 * This interface specifies the factory of table id
 * @see IloTableId
 * @deprecated Use IRuntimeData/VStore instead
 */
@Deprecated
public interface IloTableIdFactory {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
    /**
     * Builds the table id for a string id.
     */
    public IloTableId makeTableId(String id);
}
