/*
 * Internal row contract: it adds long and date-time accessors, by index or by column name, plus a
 * global row id, and it declares the row serializable. As.internal turns a public row into this
 * type.
 */
package ilog.odm.datasvc.internal;

import java.io.Serializable;
import java.util.Date;

/**
 * The internal representation of IloRow for this implementation of the Data
 * Service.
 **
 */
public interface IloRow extends ilog.odm.datasvc.IloRow, Serializable {

	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public long getLongValue(int columnIndex);

	public long getLongValue(String columnName);

	public Date getDateTimeValue(int columnIndex);

	public Date getDateTimeValue(String columnName);

	public void setLongValue(int columnIndex, long data);

	public void setLongValue(String columnName, long data);

	public void setDateTimeValue(int columnIndex, Date value);

	public void setDateTimeValue(String columnName, Date value);

	public abstract boolean equals(Object o);

	public abstract int hashCode();

	public IloGlobalRowId getGlobalRowId();

	public static class As {
		/**
		 * Plain cast with no check. A row of another implementation throws ClassCastException, and
		 * null passes through as null.
		 */
		public static IloRow internal(ilog.odm.datasvc.IloRow row) {
			return (IloRow) row;
		}
	};

}
