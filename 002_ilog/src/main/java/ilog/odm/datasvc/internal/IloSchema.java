package ilog.odm.datasvc.internal;

import java.io.Serializable;

/**
 * The internal representation of IloSchema for this implementation of the Data
 * Service.
 **
 */
public interface IloSchema extends ilog.odm.datasvc.IloSchema  {

	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public String getConcreteName();

	public IloColumn getColumn(String columnName);

	public IloColumn getColumnAtIndex(int columnIndex);

	/**
	 * Treat the returned array as read-only unless the implementation returns a copy.
	 */
	public Serializable[] getDefaultValues();

}
