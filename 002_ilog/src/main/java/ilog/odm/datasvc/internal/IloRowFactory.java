package ilog.odm.datasvc.internal;

/**
 * renewRow gives the given row a new database id in place, while createRow builds and returns a
 * new row from one being restored.
 */
public interface IloRowFactory extends ilog.odm.datasvc.IloRowFactory {

	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * This operation gives a new existing id in the database to an existing row.
	 * @param row the row to give a valid id to.
	 */
	public void renewRow(IloRow row);
	
	/**
	 * Creates a row linked  to this factory and new row. Used for restore.
	 * @param row the row to create a row for.
	 * @return the new row ;
	 */
	public IloRow createRow(IloRow row);
	
	/**
	 * Pre-fetch specified amount of row ids for the specific table.
	 * @param schema the schema of the table.
	 * @param amount of id to pre-fetch.
	 */
	public void preFetchRowIds(ilog.odm.datasvc.IloSchema schema, int amount);
}
