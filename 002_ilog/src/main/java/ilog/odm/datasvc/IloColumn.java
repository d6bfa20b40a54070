package ilog.odm.datasvc;

import java.io.Serializable;

/**
 * Defines the contract for columns belonging to a table.
 */
public interface IloColumn  {
	
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	
	
	/**
	 * IloDataLocation.getColumnId returns this value for a located column.
	 */
	public String getId();

	public IloDataType getDataType();

	public boolean isNullable();

	public boolean isDerived();

	public Serializable getDefaultValue();

}
