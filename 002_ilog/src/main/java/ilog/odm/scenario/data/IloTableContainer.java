package ilog.odm.scenario.data;

/**
 * This interface defines the default storage for every table in Scenario Manager.
 * If you want your scenario to rely your own table storage, you have to implement
 * this interface.
 * 
 * @deprecated Use IRuntimeData/VStore instead
 * @serial exclude
 */
@Deprecated
public interface IloTableContainer extends IloTableProvider {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	@Override
	public IloTable getTable(IloTableId id);
	
	/**
	 * Binds a table to an id. makeTable builds a new table for an id, and getTable looks it up.
	 */
	public void setTable(IloTableId id, IloTable table);

	public IloTable makeTable(IloTableId id);

}
