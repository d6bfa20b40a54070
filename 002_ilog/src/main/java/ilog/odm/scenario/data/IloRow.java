package ilog.odm.scenario.data;

import java.io.Serializable;
import java.util.Date;

/**
 * <hr>
 * {@ilog.pending WARNING: NOT A PERSISTENT CLASS}
 * <hr>
 * <p>
 * An IloRow represents a single row within a table. A row corresponds to
 * an array of cells where each cell represents a value of a column (speaking
 * in relational terms).
 * <p>
 * See {@link IloTable}.
 * 
 * @deprecated
 * @see ilog.odm.scenario.IloSignature
 */
@Deprecated
public interface IloRow extends java.io.Serializable, ilog.odm.datasvc.internal.IloRow {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Get the row Id.
	 * 
	 * @return the row Id.
	 */
	@Override
	public Long getRowId();

	// ----------------------------------------------------------------
	// Public services
	// ----------------------------------------------------------------

	
	/**
	 * Get the value of a particular column as an object.
	 * 
	 * @param index
	 *            the index of the column
	 * @return the value as an java.io.Serializable
	 */
	@Override
	public Serializable getValue(int index);

	/**
	 * Get the keys value.
	 * 
	 * @param schema
	 *            The table schema.
	 * @return The row key.
	 */
	public IloRowKey getRowKey(IloSchema schema);
	
	/**
	 * Typed getters redeclared from the datasvc row interface. Like getValue, they take a column
	 * index.
	 */
	@Override
	public int getIntValue(int index);

	@Override
	public long getLongValue(int index);

	@Override
	public double getDoubleValue(int index);

	@Override
	public boolean getBooleanValue(int index);

	@Override
	public String getStringValue(int index);

	@Override
	public Date getDateTimeValue(int index);
	
	@Override
	public int getColumnCount();
	
    public IloRowKey makeRowKey(IloForeignKeyDescriptor fk_descriptor);
	
	/**
	 * Typed setters use the same column indexes as the getters.
	 */
	@Override
	public void setIntValue(int index, int value);

	@Override
	public void setLongValue(int index, long value);

	@Override
	public void setDoubleValue(int index, double value);

	@Override
	public void setBooleanValue(int index, boolean value);

	@Override
	public void setStringValue(int index, String value);

	@Override
	public void setDateTimeValue(int index, Date value);	
	
	
	// ----------------------------------------------------------------
	// Modifiers
	// ----------------------------------------------------------------

	/**
	 * Set the value of a particular column as an object.
	 * 
	 * @param index
	 *            the column index
	 * @param value
	 *            the new value
	 */
	@Override
	public void setValue(int index, Serializable value);
	
    /**
     * All column values of the row as one array, one entry per column.
     */
    @Override
    public Serializable[] getValues();

}
