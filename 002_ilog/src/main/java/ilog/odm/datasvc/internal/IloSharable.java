/*
 * Extends the public sharable contract with a sync check and the last modifier as an internal
 * IloUser.
 */
package ilog.odm.datasvc.internal;

public interface IloSharable extends ilog.odm.datasvc.IloSharable {

	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public boolean isInSync();

	public IloUser getLastModifier();
}
