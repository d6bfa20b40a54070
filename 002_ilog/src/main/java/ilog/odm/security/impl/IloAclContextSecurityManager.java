/*
 * Decides context permissions by finding an ACL user for each principal in an access controller
 * that initialize() reads from the configured XML stream, then delegating the check to that
 * controller. initialize() must run before any other method, since nearly all of them dereference
 * _accessController. In multi-user mode each user's ACL roles are copied from the data admin
 * service, at most once per data-manager session id per user. In local mode a single anonymous ACL
 * user holds one local role, taken from a system property or the first defined role, and role
 * changes are announced to listeners before and after. The class also supplies user-name mapping
 * and default rights and roles for users.
 */
package ilog.odm.security.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.impl.IloNoSuchUserException;
import ilog.odm.datasvc.impl.IloUserImpl;
import ilog.odm.datasvc.impl.spi.IloDataManager;
import ilog.odm.datasvc.impl.spi.local.IloUserManagerImpl;
import ilog.odm.datasvc.internal.IloDataAdminService;
import ilog.odm.security.IloAbstractContextSecurityManager;
import ilog.odm.security.IloAuthorizationResult;
import ilog.odm.security.IloContextPermission;
import ilog.odm.security.IloPrincipal;
import ilog.odm.security.acl.IloAccessController;
import ilog.odm.security.acl.IloAclFactory;
import ilog.odm.security.acl.IloRole;
import ilog.odm.security.acl.impl.IloAccessControllerImpl;
import ilog.odm.security.acl.util.IloAclXmlSerializer;
import ilog.odm.service.IloApplicationContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IloAclContextSecurityManager extends IloAbstractContextSecurityManager {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Software Ltd 2005,2012";

	public final static String DEFAULT_USER_ROLES = "DEFAULT_USER_ROLES";
	public final static String DEFAULT_ADMIN_ROLES = "DEFAULT_ADMIN_ROLES";

	public final static String PLANNER_ROLE = "Planner";
	public final static String REVIEWER_ROLE = "Reviewer";

	public final static String DEFAULT_ROLE = PLANNER_ROLE;

	/** @deprecated */
	@Deprecated
	private static final String DEPRECATED_LOCAL_ROLE_PROPERTY = "role";

	public final static String DEFAULT_LOCAL_ROLE_PROPERTY = "IloLocalRole";

	private final static String ANONYMOUS_USER_NAME = "__anonymous";

	private static final String SEMICOLON_OR_COMMA_REGEXP = "[;,]";

	private final List<IloLocalRoleListener> _listeners;

	private IloAccessController _accessController;

	private boolean _localRoleInited = false;
	private Boolean _localMode = null;

	/**
	 * Holds the last data-manager session id for which each user's roles were synced; clearing it
	 * makes the next check of every user resync. ConcurrentHashMap rejects null values, so the
	 * current session id must be non-null.
	 */
	private final Map<String, Long> _userSessions = new ConcurrentHashMap<String, Long>();
	/**
	 * Built from getProperties() on the first mapToIloUserName call and reused on later calls.
	 */
	private IloUserManagerImpl.AUTOMATIC_USER_MAPPINGS automaticUserMapping= null;
	
	public IloAclContextSecurityManager(IloApplicationContext applicationContext) {
		super(applicationContext);
		// A copy-on-write list lets listeners be added or removed while an event is being fired
		// without a ConcurrentModificationException.
		_listeners = new CopyOnWriteArrayList<IloLocalRoleListener>();
	}

	public IloAccessController getAccessController() {
		return _accessController;
	}

	@Override
	public void initialize() throws Exception {
		final IloAclXmlSerializer serializer = new IloAclXmlSerializer();
		// The stream is closed in the finally block even when reading or initializing throws; the
		// exception still reaches the caller.
		final InputStream is = getConfigURL().openStream();
		try {
			_accessController = serializer.read(is);
			if (_accessController instanceof IloAccessControllerImpl)
				((IloAccessControllerImpl) _accessController).initialize();
		} finally {
			is.close();
		}
	}

	public void updateUsersRoles() {
		_userSessions.clear(); // This will force the call to updateUserRoles() for all users
	}

	/**
	 * Records the current session id and returns true when the stored id is missing or differs.
	 * For example, stored 7 and current 8 stores 8 and returns true; a second call in session 8
	 * returns false.
	 */
	private boolean shouldUpdateUserRoles(String userName) {
		final Long currentSession = getApplicationContext().getService(IloDataManager.class).getUserSessionId();
		final Long storedSession = _userSessions.get(userName);
		if ((storedSession != null) && storedSession.equals(currentSession))
			return false;
		_userSessions.put(userName, currentSession);
		return true;
	}

	/**
	 * In local mode userName is ignored and only the one-time local role setup runs. Otherwise an
	 * ACL user is created on first sight, and its roles are replaced by the admin-service roles
	 * that also exist in the access controller; unknown role names are dropped.
	 */
	private void updateUserRoles(final String userName) {
		if (isLocalMode()) {
			initializeLocalRole();
		} else {
			if (shouldUpdateUserRoles(userName)) {
				final IloDataAdminService adminService = (IloDataAdminService) getApplicationContext()
						.getService(IloDataService.class).getAdminService();
				try {
					final IloUser user = adminService.getUser(userName);
					final Set<String> roles = adminService.getUserRoles(user);
					ilog.odm.security.acl.IloUser aclUser = _accessController.getUser(userName);
					if (aclUser == null) {
						aclUser = IloAclFactory.eINSTANCE.createIloUser();
						aclUser.setName(userName);
						_accessController.getUsers().add(aclUser);
					}
					final List<IloRole> aclUserRoles = aclUser.getRoles();
					// Clearing before refilling makes roles withdrawn in the data service
					// disappear here as well.
					aclUserRoles.clear();
					for (final String role : roles) {
						IloRole aclRole = _accessController.getRole(role);
						if (aclRole != null)
							aclUserRoles.add(aclRole);
					}
				} catch (IloNoSuchUserException e) {
					// unknown user: roles are left unchanged
				} catch (IloDataException e) {
					// roles cannot be retrieved: left unchanged
				}
			}
		}
	}

	private void initializeLocalRole() {
		// The flag is set before any work because getLocalRoleNames(), called below, calls this
		// method again; setting it first stops that recursion. If the role check then throws,
		// setup is not attempted again.
		if (!_localRoleInited) {
			_localRoleInited = true;
			final List<String> roleNames = getRoleNames();
			// IloLocalRole is read first, and the older "role" property is used only when it is
			// absent.
			final String role = System.getProperty(DEFAULT_LOCAL_ROLE_PROPERTY, System
					.getProperty(DEPRECATED_LOCAL_ROLE_PROPERTY));
			if (role != null) {
				if (!roleNames.contains(role))
					throw new IllegalArgumentException("Can't find role " + role);
				setLocalRole(role);
			} else {
				// With no property, the first role in controller order is chosen, but only when
				// the anonymous user has no role yet.
				if (getLocalRoleNames().isEmpty() && !roleNames.isEmpty()) {
					final String roleName = roleNames.get(0);
					setLocalRole(roleName);
				}
			}
		}
	}

	/**
	 * The answer is cached once a data service is found. With no context or no data service it
	 * returns true without caching, so later calls look again.
	 */
	@SuppressWarnings("null")
	private boolean isLocalMode() {
		if (_localMode == null) {
			final IloApplicationContext applicationContext = getApplicationContext();
			final IloDataService dataService = (applicationContext == null) ? null : applicationContext
					.getService(IloDataService.class);
			if (dataService == null) {
				return true;
			} else {
				_localMode = !dataService.isMultiUserMode();
			}
		}
		return _localMode;
	}

	public List<String> getRoleNames() {
		final List<String> roles = new ArrayList<String>();
		for (final IloRole role : _accessController.getRoles())
			roles.add(role.getName());
		return roles;
	}

	public Map<String, String> getRoleProperties(String roleName) {
		final IloRole role = _accessController.getRole(roleName);
		// Returns null for an unknown role; otherwise a read-only view of the role's properties.
		return (role == null) ? null : Collections.unmodifiableMap(role.getProperties());
	}

	public List<String> getLocalRoleNames() {
		// The lazy local role setup runs first; the result is empty when there is no anonymous
		// user.
		initializeLocalRole();
		final List<String> roles = new ArrayList<String>();
		final ilog.odm.security.acl.IloUser user = _accessController.getUser(ANONYMOUS_USER_NAME);
		if (user != null) {
			for (IloRole role : user.getRoles())
				roles.add(role.getName());
		}
		return roles;
	}

	/**
	 * Works only in local mode. The anonymous user is created if needed, and its roles are
	 * replaced by the single named role. The old name is the first current role, or null if there
	 * is none. An exception from a pre-change listener stops the change.
	 */
	public void setLocalRole(String roleName) {
		if (isLocalMode()) {
			ilog.odm.security.acl.IloUser user = _accessController.getUser(ANONYMOUS_USER_NAME);
			if (user == null) {
				user = IloAclFactory.eINSTANCE.createIloUser();
				user.setName(ANONYMOUS_USER_NAME);
				_accessController.getUsers().add(user);
			}
			final IloRole role = _accessController.getRole(roleName);
			if (role != null) {
				final List<IloRole> roles = user.getRoles();
				final String oldRoleName = roles.isEmpty() ? null : roles.iterator().next().getName();
				firePreLocalRoleChanged(oldRoleName, role.getName());
				if (!roles.isEmpty())
					roles.clear();
				roles.add(role);
				firePostLocalRoleChanged(oldRoleName, role.getName());
			} else {
				throw new IllegalArgumentException("Cannot find role " + roleName);
			}
		} else {
			throw new IllegalStateException("Can't set local role in multi user environment");
		}
	}

	public void addLocalRoleListener(IloLocalRoleListener listener) {
		_listeners.add(listener);
	}

	public void removeLocalRoleListener(IloLocalRoleListener listener) {
		_listeners.remove(listener);
	}

	protected void firePreLocalRoleChanged(String oldRoleName, String newRoleName) {
		final IloLocalRoleEvent event = new IloLocalRoleEvent(this, oldRoleName, newRoleName);
		for (final IloLocalRoleListener listener : _listeners)
			listener.preLocalRoleChanged(event);
	}

	protected void firePostLocalRoleChanged(String oldRoleName, String newRoleName) {
		final IloLocalRoleEvent event = new IloLocalRoleEvent(this, oldRoleName, newRoleName);
		for (final IloLocalRoleListener listener : _listeners)
			listener.postLocalRoleChanged(event);
		// After the listeners, the deprecated hook runs; it does nothing in this class.
		fireLocalRoleChanged(newRoleName);
	}

	/** @deprecated */
	@Deprecated
	public void fireLocalRoleChanged(String newRoleName) {
	}

	/**
	 * Principals are tried in the set's iteration order, and each one's roles are refreshed before
	 * lookup. The first principal with an ACL user decides the result. If none has one, a new
	 * result with every operation DISABLED is returned and logged against the first principal, or
	 * null for an empty set.
	 */
	@Override
	public IloAuthorizationResult processPermission(Set<IloPrincipal> principals, IloContextPermission permission) {
		for (IloPrincipal principal : principals) {
			updateUserRoles(principal.getName());
			ilog.odm.security.acl.IloUser user = _accessController.getUser(principal.getName());
			if (user != null) {
				final IloAuthorizationResultImpl result = _accessController.checkPermission(user, permission);
				log(principal, result);
				return result;
			}
		}

		final IloAuthorizationResultImpl result = new IloAuthorizationResultImpl(permission);
		log(principals.isEmpty() ? null : principals.iterator().next(), result);
		return result;
	}

	private void log(IloPrincipal principal, IloAuthorizationResult result) {
	}

	@Override
	public String toString() {
		return super.toString() + '[' + _accessController + ']';
	}


	public String mapToIloUserName(String J2EELoginName,boolean isAdmin) {
		if (automaticUserMapping == null) {
			automaticUserMapping = IloUserManagerImpl.initUserMapping(getProperties());
		}
		return IloUserManagerImpl.mapToIloUserName(J2EELoginName,automaticUserMapping);
	}

	/**
	 * When rights is null, admins get every RIGHTS value and others get NO_RIGHTS; non-null rights
	 * are returned unchanged.
	 */
	public IloUser.RIGHTS[] getIloUserRights(IloUser user, boolean isAdmin, IloUser.RIGHTS[] rights) {
		if (rights == null) {
			return isAdmin ? IloUser.RIGHTS.values() : IloUserImpl.NO_RIGHTS;
		}
		return rights;
	}

	/**
	 * Given roles take precedence. Otherwise DEFAULT_ADMIN_ROLES or DEFAULT_USER_ROLES is split on
	 * semicolons and commas, so "Planner;Reviewer,X" gives three names. Whitespace is kept, and
	 * the result is null when the property is absent.
	 */
	public String[] getIloUserRoles(IloUser user,boolean isAdmin, Set<String> roles){
		if (roles != null) {
			return roles.toArray(new String[roles.size()]);
		}
		final String rolesProp = getProperties().getProperty(isAdmin ? DEFAULT_ADMIN_ROLES : DEFAULT_USER_ROLES);
		return (rolesProp == null) ? null : rolesProp.split(SEMICOLON_OR_COMMA_REGEXP);

	}
}
