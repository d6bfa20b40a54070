package ilog.odm.viewconfig.hook;

/**
 * 
 * This interface represents a parametric description of an object that have 
 * several hooks ("Extra" views).
 *
 */
public interface IloHookedViewDescription {
	/**
	 * Each hook is described by a class name, the table IDs it depends on and a view type.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Returns an array of parametric descriptions of all hook objects 
	 * on this view.
	 * @return	An array containing descriptions for all hooks.
	 */
	public IloHookDescription[] getHookDescriptions();
	
	/**
	 * Sets hook descriptions.
	 * @param hookDescriptions	descriptions of the hooks.
	 */
	public void setHookDescriptions(IloHookDescription[] hookDescriptions);
}
