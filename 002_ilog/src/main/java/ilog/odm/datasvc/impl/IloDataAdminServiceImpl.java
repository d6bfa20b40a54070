/*
 * Gives administrative access to users, rights, roles, the recycle bin and connection metrics,
 * delegating to the session's system data manager and to the data manager taken from it. Methods
 * whose signatures declare no checked data exception catch IloDataException and rethrow it wrapped
 * in IloRuntimeDataException. The MULTI_SESSION right marks technical users.
 * getOrCreateTechnicalUser grants it, and getUsers and getPossibleUserRights hide it unless system
 * entries are requested. Per-user operations first turn the public user into its internal form
 * through IloUser.As.internal, then act on that.
 */
package ilog.odm.datasvc.impl;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRecycleBin;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloUserAlreadyExistsException;
import ilog.odm.datasvc.impl.spi.IloDataManager;
import ilog.odm.datasvc.impl.spi.IloPersistenceManager;
import ilog.odm.datasvc.internal.IloDataAdminService;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * A IloDataAdminServiceImpl object is an entry point for administrative operations
 * on users, rights, roles and the recycle bin.
 * </p>
 */
public class IloDataAdminServiceImpl implements IloDataAdminService
{
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloSystemDataManager _systemDataManager;
	/**
	 * Read once at construction. getRecycleBin reads the data manager again from the system data
	 * manager instead of using this field.
	 */
	private final IloDataManager dataManager;

	/**
	 * Creates a new admin service over a session.
	 * @param system_data_manager
	 *            The session system data manager.
	 */
	public IloDataAdminServiceImpl( IloSystemDataManager system_data_manager) {
		_systemDataManager = system_data_manager;
		dataManager = _systemDataManager.getDataManager();
	}

	/**
	 * Does nothing.
	 */
	public void initialize() throws Exception {}


	public String getAppDataId() {
		return dataManager.getApplicationId();
	}

	public void dispose() {}

	public static final String RIGHT_MULTI_SESSION = "MULTI_SESSION";

	/**
	 * Returns the named user, creating it when lookup fails with IloNoSuchUserException. The user
	 * is then given the MULTI_SESSION right if it lacks it.
	 */
	public IloUser getOrCreateTechnicalUser(String technicalUserName) {
		try {
			IloUser user;
			try {
				user = this.getUser(technicalUserName);
			}
			catch(IloNoSuchUserException e) {
				// The cast requires the object returned by createUser to also be an internal
				// IloUser.
				user = (IloUser) createUser(technicalUserName);
			}
			// Checking first means an existing technical user that already holds the right is left
			// unchanged.
			if (!user.hasRight(RIGHT_MULTI_SESSION)) {
				user.addRight(RIGHT_MULTI_SESSION);
			}
			return user;
		} catch (IloDataException ex) {
			throw new IloRuntimeDataException(ex);
		}
	}

	public List<ilog.odm.datasvc.IloUser> getUsers(boolean includeSystemUsers) {
		try {
			List<ilog.odm.datasvc.IloUser> users = new ArrayList<>();
			// The "User" schema from the system catalog is what the user manager's users table is
			// read through.
			IloSchema user_schema = _systemDataManager.getSystemSchemaCatalog().getTableSchema("User");
			for (IloRow user : dataManager.getUserManager().getUsers().values(user_schema)) {
				users.add(new IloUserImpl(dataManager.getUserManager(), user));
			}
			List<ilog.odm.datasvc.IloUser> result = new ArrayList<>();
			for(ilog.odm.datasvc.IloUser user : users) {
				// && binds tighter than ||, so true keeps every user. When false, a user is
				// dropped if it holds MULTI_SESSION or is named "__anonymous". For example, a
				// plain user "alice" is kept, and a technical user holding MULTI_SESSION is
				// dropped.
				if (includeSystemUsers || !user.hasRight(RIGHT_MULTI_SESSION) && !user.getName().equals("__anonymous") ) {
					result.add(user);
				}
			}
			return result;
		} catch (IloDataException ex) {
			throw new IloRuntimeDataException(ex);
		}
	}
    
	public IloUser getUser(String name) throws IloDataException, IloNoSuchUserException {
		return _systemDataManager.getUser(name);
	}

	public IloRecycleBin getRecycleBin() {
		return _systemDataManager.getDataManager().getRecycleBin(true);
	}

	public ilog.odm.datasvc.IloUser createUser(String name) throws IloDataException {
		return new IloUserImpl(dataManager.getUserManager(), dataManager.getUserManager().createUser(name));
	}

	public void removeUser(ilog.odm.datasvc.IloUser user) throws IloDataException {
		IloUser.As.internal(user).delete();
	}

	public void changeUserName(ilog.odm.datasvc.IloUser user, String value) throws IloDataException, IloUserAlreadyExistsException
	{
		IloUser.As.internal(user).setName(value);
	}

	public void addUserRight(ilog.odm.datasvc.IloUser user, String rightId) throws IloDataException {
		IloUser.As.internal(user).addRight(rightId);
	}

	public void removeUserRight(ilog.odm.datasvc.IloUser user, String rightId) throws IloDataException {
		IloUser.As.internal(user).removeRight(rightId);
	}

	public void addUserRole(ilog.odm.datasvc.IloUser user, String role) throws IloDataException {
		IloUser.As.internal(user).addRole(role);
	}

	public Set<String> getUserRoles(ilog.odm.datasvc.IloUser user) throws IloDataException {
		return IloUser.As.internal(user).getRoles();
	}

	public void removeUserRole(ilog.odm.datasvc.IloUser user, String role) throws IloDataException {
		IloUser.As.internal(user).removeRole(role);
	}

	/**
	 * The rights are copied into a new set so that removing MULTI_SESSION changes only the
	 * returned set.
	 */
	public Set<String> getPossibleUserRights(boolean includeSystemRights) {
		try {
			Set<String> possibleRights = new HashSet<>(dataManager.getUserManager().getRights());
			if (!includeSystemRights) {
				possibleRights.remove(IloDataAdminServiceImpl.RIGHT_MULTI_SESSION);
			}
			return possibleRights;
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		}
	}

	public IloResourceBundle getResources() {
		return IloOdmResourceProvider.getResourceProvider();    	
	}

	public IloConnectionPerformance getConnectionPerformance() throws IloDataException {
		// The metrics object is fetched once. The returned view reads its ratios from it on every
		// call.
		final IloPersistenceManager.IloPerformanceMetrics metrics = this.dataManager.getPersistenceManager().getPerformanceMetrics();
		return new IloConnectionPerformance() {

			public int getSaveRatio() {
				return metrics.getSaveRatio();
			}

			public Quality getSaveQuality() {
				return getQuality(getSaveRatio());
			}

			public int getLoadRatio() {
				return metrics.getLoadRatio();
			}

			public Quality getLoadQuality() {
				return getQuality(getLoadRatio());
			}

			// Returns the first Quality constant, in declaration order, whose matches accepts the
			// ratio, and falls back to VeryGood when none does.
			private Quality getQuality(int ratio) {
				for (Quality q : Quality.values()) {
					if (q.matches(ratio)) {
						return q;
					}
				}
				return Quality.VeryGood;
			}

			public String toString() {
				// For a load ratio of 80 and a save ratio of 95, this yields
				// "[loadRatio=80:<quality>,saveRatio=95:<quality>]", with each quality given by
				// getQuality.
				return MessageFormat.format("[loadRatio={0}:{1},saveRatio={2}:{3}]",
											new Object[] {
												this.getLoadRatio()
												,this.getLoadQuality()
												,this.getSaveRatio()
												,this.getSaveQuality()
											});
			}
		};
	}

}
