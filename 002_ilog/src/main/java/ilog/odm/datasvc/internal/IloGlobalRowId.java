/*
 * Pairs a schema with a boxed row id, which may be null.
 */
package ilog.odm.datasvc.internal;

public interface IloGlobalRowId {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public ilog.odm.datasvc.IloSchema getSchema();
	public Long getRowId();

}
