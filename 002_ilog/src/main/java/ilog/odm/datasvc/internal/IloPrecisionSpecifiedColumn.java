package ilog.odm.datasvc.internal;

/**
 * 
 * The internal representation of IloPrecisionSpecifiedColumn for this
 * implementation of the Data Service.
 * 
 * 
 */
public interface IloPrecisionSpecifiedColumn extends IloColumn,
		ilog.odm.datasvc.IloPrecisionSpecifiedColumn {

	/**
	 * Still public static final: interface fields take those modifiers implicitly.
	 */
	@SuppressWarnings("hiding")
	static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

}
