package ilog.odm.config.views;

/**
 * A non-leaf {@link IloStyle}.
 * 
 * <p>
 * When a {@link IloStyle} is not a leaf style, but rather its only function is
 * to group together other {@link IloStyle}s, it is called "style group".
 */
public interface IloStyleGroup extends IloStyle {
	
	/**
	 * Adds no members; only its child styles give the group content.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
