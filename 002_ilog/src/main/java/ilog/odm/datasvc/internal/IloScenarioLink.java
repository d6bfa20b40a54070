package ilog.odm.datasvc.internal;

/**
 * The internal representation of IloScenarioLink for this implementation of the 
 * Data Service.
 *
 */
public interface IloScenarioLink extends ilog.odm.datasvc.IloScenarioLink, IloWorkspaceItem {
	
	/**
	 * A scenario link is also an IloWorkspaceItem and can be handled as one.
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
}
