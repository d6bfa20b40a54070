package ilog.odm.config.views;

/**
 * This is an opaque object. It can either be subtyped by a specific style
 * provider or be used as-is as a filter.
 */
public interface IloStyleSelector extends IloViewObject {
	/**
	 * Adds no members; a plain instance serves only as a filter.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
