package ilog.odm.studio;

/**
 * Callback notified when ODM Studio terminates.
 */

public interface IloStudioTerminationListener {
	/**
	 * Interface fields are implicitly public, static and final, and implementors inherit this one.
	 */
	static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
    /**
     * Run when ODM Studio is closed
     */
    public void studioClosed();
}
