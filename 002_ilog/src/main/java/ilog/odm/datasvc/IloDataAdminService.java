package ilog.odm.datasvc;

import ilog.odm.service.IloService;

import java.util.List;

/**
 * The service for data administration operations.
 * 
 */
public interface IloDataAdminService extends IloService {
	
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";

	/**
	 * Get the recycle bin associated with this application.
	 * 
	 * @return the recycle bin associated with this application.
	 * @throws IloDataException
	 *             if some problem occurs while retrieving the recycle bin
	 * 
	 * @see IloScenario#getRecycleBin()
	 * 
	 */
	public IloRecycleBin getRecycleBin() throws IloDataException;

	/**
	 * <p>Get information about the users that are known by the application.</p>
	 * 
	 * <p>You can choose if you get the information about inactive users 
	 * as well as the active ones.</p>
	 * 
	 * @param includeInactiveUsers set to <code>true</code> to include the inactive users
	 * @return The list of {@link IloUser} objects
	 */
	List<IloUser> getUsers(boolean includeInactiveUsers);

	/**
	 * <p>Create an active user with the specified name.</p>
	 * <p>If an inactive user with this name exists, it is activated.</p>
	 * 
	 * <p>
	 * Note that the user should also be added to the data service external
	 * credential manager for the user to be authenticated.
	 * </p>
	 * 
	 * @param userName the name of the user to be created
	 * @return A user object corresponding to the created user
	 * @throws IloDataException if an active user with this name already exists
	 */
	IloUser createUser(String userName) throws IloDataException;
	
	/**
	 * <p>
	 * Get or create a technical user with the specified name.
	 * </p>
	 * 
	 * <p>
	 * If a technical user with this name exists, it is returned.
	 * If a non-technical user (whether active or not) with this
	 * name exists, null is returned.
	 * Otherwise, a new technical user with the specified name
	 * is created.
	 * </p>
	 * 
	 * <p>
	 * In particular, this method is intended to be used by agents
	 * that are granted with the "technical user" right. It provides
	 * a convenient way for an agent to create a technical user and
	 * then get it to create workspaces, scenario or commit changes,
	 * which is not allowed with agent credentials.
	 * </p>
	 * 
	 * <p>
	 * Note that when a technical user is created, it must also be added
	 * to the data service external credential manager for the user to be
	 * authenticated.
	 * </p>
	 * 
	 * @param userName the name of the technical user
	 * @return a user object representing the existing or created technical user
	 *		   having the specified name, or null 
	 *		   if a non-technical user with the same name exists
	 */
	IloUser getOrCreateTechnicalUser(String userName);
	
	
	/**
	 * Remove the given user.
	 * 
	 * <p> If the user is owner of some scenario or workspace, it will
	 * remain with a reference to an inactive user.
	 * 
	 * @param user the user to remove from the data service.
	 */
	void removeUser(IloUser user) throws IloDataException ;


	/**
	 * Update the user login with the specified new login.
	 * 
	 * <p> If the user is owner of some scenario or workspace, it will
	 * be globally renamed.
	 * 
	 * @param user the user to update in the data service.
	 * @param newName the new name of the given user. 
	 * 
	 * @see IloUser#getId()
	 * @see IloScenario#getOwner()
	 * @see IloWorkspace#getOwner()
	 */
	void changeUserName(IloUser user,String newName) throws IloDataException, 
			IloUserAlreadyExistsException;
	
	
	/**
	 * Add a right to the given user.
	 * 
	 * @param user the user to update.
	 * @param right the right to be added for this user.
	 * @see IloUser#getRights() 
	 * @throws IloDataException
	 */
	void addUserRight(IloUser user, String right) throws IloDataException ;

	/**
	 * Remove a right to the given user. If the user doesn't have that right,
	 * this has no effect.
	 * 
	 * @param user the user to update.
	 * @param right the right to be removed for this user.
	 * @see IloUser#getRights() 
	 * @throws IloDataException
	 */
	void removeUserRight(IloUser user, String right) throws IloDataException ;
}
