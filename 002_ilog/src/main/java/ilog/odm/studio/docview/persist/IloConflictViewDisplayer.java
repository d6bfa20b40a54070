package ilog.odm.studio.docview.persist;

/**
 * An interface to say that something is able to display the detailed list of
 * conflicts occurred within a workspace.
 * 
 */
public interface IloConflictViewDisplayer{
	/**
	 * Kept as a public constant so the notice stays in the compiled interface.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/** Asks the object to display its detailed list of conflicts. *
	 */
	public void showConflicts();                                
}
