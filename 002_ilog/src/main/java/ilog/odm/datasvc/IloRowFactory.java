package ilog.odm.datasvc;

/**
 * Factory of row implementations.
 */
public interface IloRowFactory {
	
	/**
	 * Returns the internal IloRow type, not the public interface with the same simple name.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Creates a row with the given schema.
	 * @param schema the set of columns in this row.
	 * @return a new row.
	 */
	ilog.odm.datasvc.internal.IloRow createRow(IloSchema schema);

}
