/*
 * Holds an access-control model of users, roles and permission group definitions as three EMF
 * containment lists, and answers permission checks against it. The permission groups of a user's
 * roles, or of a given role list, are merged into a PermissionGroups key. That key selects a
 * cached IloPermissionMatcherList, which fills an IloAuthorizationResultImpl. An adapter added in
 * the constructor rebuilds the name-to-user and name-to-role maps whenever the users or roles list
 * changes, so getUser and getRole read those maps instead of scanning the lists. The remaining
 * methods are the EMF reflective accessors that route feature IDs to the three lists.
 */
package ilog.odm.security.acl.impl;

import ilog.odm.security.IloContextPermission;
import ilog.odm.security.acl.IloAccessController;
import ilog.odm.security.acl.IloAclPackage;
import ilog.odm.security.acl.IloPermissionGroupDefinition;
import ilog.odm.security.acl.IloPermissionMatcher;
import ilog.odm.security.acl.IloRole;
import ilog.odm.security.acl.IloUser;
import ilog.odm.security.impl.IloAuthorizationResultImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class IloAccessControllerImpl extends EObjectImpl implements IloAccessController {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	protected EList<IloUser> users;
	/**
	 * Name index over users; it is replaced as a whole rather than edited, and is empty once
	 * getUsers has first run.
	 */
	protected Map<String, IloUser> usersMap;
	protected EList<IloRole> roles;
	/**
	 * Name index over roles; it stays null until the first roles notification, so getRole returns
	 * null until then.
	 */
	protected Map<String, IloRole> rolesMap;
	protected EList<IloPermissionGroupDefinition> permissionGroupDefinitions;

	/**
	 * Cache of one matcher per distinct set of permission groups, guarded by synchronizing on the
	 * map itself. The initializer runs before the constructor body and calls getRoles, which
	 * creates the still empty roles list, so the initial capacity is zero and the map grows as
	 * keys arrive.
	 */
	private final Map<PermissionGroups, IloPermissionMatcher> 
            _groupPermissionMatchers = new HashMap<PermissionGroups, IloPermissionMatcher>(getRoles().size()*2);
	  
    /**	Constructor */
	protected IloAccessControllerImpl() {
		super();
		// Edits to the users or roles list arrive here, whether made directly or through eSet and
		// eUnset, so the name maps follow the lists. Changes to permission group definitions reach
		// the default branch and rebuild nothing.
		eAdapters().add(new AdapterImpl(){

			@Override
			public void notifyChanged(Notification notification) {
				// feature 0 is users, feature 1 is roles
				switch (notification.getFeatureID(IloAccessController.class)) {
				case IloAclPackage.ILO_ACCESS_CONTROLLER__USERS:
					updateUsersMap();
					break;
				case IloAclPackage.ILO_ACCESS_CONTROLLER__ROLES:
					updateRolesMap();
				default:
					break;
				}
			}
			
		});
	}

	/**
	 * Builds a fresh map and then assigns it in one step, so getUser sees either the old or the
	 * new complete index. Users with the same name collapse to the later one in list order.
	 */
	private void updateUsersMap() {
        Map<String,IloUser> map = new HashMap<String, IloUser>();
		for (IloUser user : getUsers()){
			map.put(user.getName(), user);
		}
        usersMap = map;
	}

	/**
	 * Same rebuild as updateUsersMap for roles; a later role with a duplicate name replaces the
	 * earlier one.
	 */
	private void updateRolesMap() {
        Map<String,IloRole> map = new HashMap<String, IloRole>();
		for (IloRole role : getRoles()){
			map.put(role.getName(), role);
		}
        rolesMap = map;
	}

	@Override
	protected EClass eStaticClass() {
		return IloAclPackage.Literals.ILO_ACCESS_CONTROLLER;
	}

	/**
	 * Creates the containment list on first call and sets usersMap to empty at the same time;
	 * later calls return the same list.
	 */
	public List<IloUser> getUsers() {
		if (users == null) {
			users = (EList<IloUser>) new EObjectContainmentEList<IloUser>(IloUser.class, this, IloAclPackage.ILO_ACCESS_CONTROLLER__USERS);
			usersMap = new HashMap<String, IloUser>();
		}
		return users;
	}

	public List<IloRole> getRoles() {
		if (roles == null) {
			roles = (EList<IloRole>) new EObjectContainmentEList<IloRole>(IloRole.class, this, IloAclPackage.ILO_ACCESS_CONTROLLER__ROLES);
		}
		return roles;
	}

	public List<IloPermissionGroupDefinition> getPermissionGroupDefinitions() {
		if (permissionGroupDefinitions == null) {
			permissionGroupDefinitions = (EList<IloPermissionGroupDefinition>) new EObjectContainmentEList<IloPermissionGroupDefinition>(IloPermissionGroupDefinition.class, this, IloAclPackage.ILO_ACCESS_CONTROLLER__PERMISSION_GROUP_DEFINITIONS);
		}
		return permissionGroupDefinitions;
	}
	
	
	/**
	 * Checks permission for a given user
	 */
	public IloAuthorizationResultImpl checkPermission(IloUser u, IloContextPermission permission) {
		// The key comes from the user's roles, so users whose roles yield the same set of groups
		// share one matcher. A null user throws NullPointerException when its roles are read.
		IloPermissionMatcher matcher = ensurePermissionMatcher(getUserPermissionGroups(u));
		IloAuthorizationResultImpl result = new IloAuthorizationResultImpl(permission);
			// match fills the result. Only a true answer marks access on it; otherwise the result
			// is returned as constructed.
			if (matcher.match(permission, result)) {
				result.updatePermissionAccess();
			}
		return result;
	} 
	
	/**
    * Checks permission for a given list of roles
    */
   public IloAuthorizationResultImpl checkPermission(List<IloRole> roles, IloContextPermission permission) 
   {
      // Same flow as the user variant, but the key is built from the given roles.
      IloPermissionMatcher matcher = ensurePermissionMatcher(getUserPermissionGroupsKey(roles));
      IloAuthorizationResultImpl result = new IloAuthorizationResultImpl(permission);
      if (matcher.match(permission, result)) 
      {
         result.updatePermissionAccess();
      }
      return result;
   }

	/**
	 * Lookup and creation happen in one synchronized block, so concurrent callers with equal keys
	 * get the same matcher instance. A key must not gain groups after it is stored, since its hash
	 * depends on its contents.
	 */
	private IloPermissionMatcher ensurePermissionMatcher(PermissionGroups key) {
		synchronized(_groupPermissionMatchers) {
			IloPermissionMatcher matcher = _groupPermissionMatchers.get(key);
			if (matcher==null)  {
				matcher = new IloPermissionMatcherList(key);
				_groupPermissionMatchers.put(key, matcher);
			}
			return matcher;
		}
	}

	public void initialize() {
		// Nothing to do
	}
	
	/**
	 * Reads only the name index, so a newly added user is found once the adapter has rebuilt that
	 * index.
	 */
	public IloUser getUser(String userName) {
		return usersMap == null ? null : usersMap.get(userName);
	}

	public IloRole getRole(String roleName) {
		return rolesMap == null ? null : rolesMap.get(roleName);		
	}
	
	/**
	 * Detaches a contained child from the list that matches the feature ID when EMF removes or
	 * moves it; other IDs go to the superclass.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case IloAclPackage.ILO_ACCESS_CONTROLLER__USERS:
				return ((InternalEList<?>)getUsers()).basicRemove(otherEnd, msgs);
			case IloAclPackage.ILO_ACCESS_CONTROLLER__ROLES:
				return ((InternalEList<?>)getRoles()).basicRemove(otherEnd, msgs);
			case IloAclPackage.ILO_ACCESS_CONTROLLER__PERMISSION_GROUP_DEFINITIONS:
				return ((InternalEList<?>)getPermissionGroupDefinitions()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IloAclPackage.ILO_ACCESS_CONTROLLER__USERS:
				return getUsers();
			case IloAclPackage.ILO_ACCESS_CONTROLLER__ROLES:
				return getRoles();
			case IloAclPackage.ILO_ACCESS_CONTROLLER__PERMISSION_GROUP_DEFINITIONS:
				return getPermissionGroupDefinitions();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		// Replaces a whole list by clear and then addAll; each step notifies the adapter, so the
		// name indexes end up rebuilt from the new contents. newValue must be a collection of the
		// feature's element type, or adding fails.
		switch (featureID) {
			case IloAclPackage.ILO_ACCESS_CONTROLLER__USERS:
				getUsers().clear();
				getUsers().addAll((Collection<? extends IloUser>)newValue);
				return;
			case IloAclPackage.ILO_ACCESS_CONTROLLER__ROLES:
				getRoles().clear();
				getRoles().addAll((Collection<? extends IloRole>)newValue);
				return;
			case IloAclPackage.ILO_ACCESS_CONTROLLER__PERMISSION_GROUP_DEFINITIONS:
				getPermissionGroupDefinitions().clear();
				getPermissionGroupDefinitions().addAll((Collection<? extends IloPermissionGroupDefinition>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case IloAclPackage.ILO_ACCESS_CONTROLLER__USERS:
				getUsers().clear();
				return;
			case IloAclPackage.ILO_ACCESS_CONTROLLER__ROLES:
				getRoles().clear();
				return;
			case IloAclPackage.ILO_ACCESS_CONTROLLER__PERMISSION_GROUP_DEFINITIONS:
				getPermissionGroupDefinitions().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		// A list counts as set only when it exists and has at least one element; an empty list
		// reads as unset.
		switch (featureID) {
			case IloAclPackage.ILO_ACCESS_CONTROLLER__USERS:
				return users != null && !users.isEmpty();
			case IloAclPackage.ILO_ACCESS_CONTROLLER__ROLES:
				return roles != null && !roles.isEmpty();
			case IloAclPackage.ILO_ACCESS_CONTROLLER__PERMISSION_GROUP_DEFINITIONS:
				return permissionGroupDefinitions != null && !permissionGroupDefinitions.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy has no loaded content, so the superclass form is used instead of listing the
		// features.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer();
		result.append("IloAccessController[");
		result.append("\n  users="); result.append(getUsers());
		result.append(",\n  roles="); result.append(getRoles());
		result.append(",\n  permissionGroups="); result.append(getPermissionGroupDefinitions());
		result.append("\n]");
		return result.toString();
	}

	/**
	 * Collects the distinct groups of all the user's roles in first-seen order, with duplicates
	 * found by equals. Example: roles holding [g1, g2] and [g2, g3] give [g1, g2, g3].
	 */
	private PermissionGroups getUserPermissionGroups(IloUser u) {
		PermissionGroups g = new PermissionGroups();
		for (IloRole r : u.getRoles()) {
			for (IloPermissionGroupDefinition pg : r.getPermissionGroupDefinitions()) {
					if (!g.containsGroup(pg))
		    			    g.addGroup(pg);
			}
		}		
		return g;
	}

	/**
	 * Same merge over an explicit role list; an empty list yields an empty key, which is still a
	 * valid cache key.
	 */
	private	PermissionGroups getUserPermissionGroupsKey(List<IloRole> roles) 
	{
	   PermissionGroups g = new PermissionGroups();
	   for (IloRole r : roles) 
	   {
	      for (IloPermissionGroupDefinition pg : r.getPermissionGroupDefinitions()) 
	      {
	         if (!g.containsGroup(pg)) 
	         {
	            g.addGroup(pg);
	         }
	      }
	   }
	   return g;
	}
	
	/**
	 * Cache key for the matcher map: a list of groups compared as an unordered collection.
	 */
	static class PermissionGroups {
		private final List<IloPermissionGroupDefinition>  _groups = new ArrayList<IloPermissionGroupDefinition>();

		public List<IloPermissionGroupDefinition> getGroups() { return _groups;}
		public void addGroup(IloPermissionGroupDefinition g) { _groups.add(g);}
		public boolean containsGroup(IloPermissionGroupDefinition g) {		return _groups.contains(g);	}

		@Override
		public int hashCode() {
			// order-insensitive, consistent with equals
			int h = 0;
			// Summing ignores order, so [g1, g2] and [g2, g1] hash alike; a null entry adds zero.
			for (IloPermissionGroupDefinition g : _groups) {
				h += (g == null ? 0 : g.hashCode());
			}
			return h;
		}
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof PermissionGroups)) {
				return false;
			}
			PermissionGroups other = (PermissionGroups)obj;
			if (_groups.size()!=other._groups.size()) {
				return false;
			}
			// order-insensitive comparison of the group lists
			final List<IloPermissionGroupDefinition> cmpList = new ArrayList<IloPermissionGroupDefinition>(_groups);
			// Each of the other key's groups is removed from a copy of this list, and a missing
			// one means the keys differ. Example: [g1, g1, g2] against [g1, g2, g2] fails on the
			// second g2, although the sizes match.
			for (IloPermissionGroupDefinition o : other._groups) {
				if (!cmpList.remove(o))
					return false;
			}
			return true;
		}

		@Override
	    public String toString() {
	    	// Joins the group strings with commas and shows null entries as null; an empty key
	    	// prints as an empty string.
	    	final StringBuffer buffer = new StringBuffer();
	    	for (Iterator it = _groups.iterator(); it.hasNext();) {
	    		Object o = (IloPermissionGroupDefinition)it.next();
	    		if (buffer.length()!=0) {
	    			buffer.append(',');
	    		}
	    		buffer.append(o==null?"null":o.toString());
	    	}
	    	return buffer.toString();
	    }
	}
}
