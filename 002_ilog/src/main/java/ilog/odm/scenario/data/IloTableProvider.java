package ilog.odm.scenario.data;

/**
 * This interface specifies the table provider which provides tables.
 * @deprecated Use IRuntimeData/VStore instead
 */
@Deprecated
public interface IloTableProvider extends IloSchemaProvider {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Adds table lookup to the schema lookup inherited from IloSchemaProvider.
	 */
	public IloTable getTable(IloTableId id);
}
