package ilog.odm.datasvc;

/**
 * This interface defines a ODM session. It is an instance of an application session. 
 * It handles the user who is authenticated for the application via the ODM interface.
 */
public interface IloODMSession {
	/**
	 * A session holds two users, the initial one and the actual one, and the two need not be the
	 * same.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Returns the actual repository user of the ODM session.
	 * @return the actual repository user of the ODM session.
	 */
	public IloUser getUser();
	
	/**
	 * Returns the initial repository user of the ODM session.
	 * @return the initial repository user of the ODM session.
	 */
	public IloUser getInitialUser();
}
