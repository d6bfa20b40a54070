/*
 * Wraps one row of the User table, reading the name from the principal column and handing every
 * change to the user manager by the row's id before updating the local row. Rights answers are
 * cached per right name in two sets, one for granted and one for refused, so each right is asked
 * of the manager at most once until that right is added or removed here. Roles are loaded lazily
 * from the manager on first use and kept in step with later addRole and removeRole calls until
 * resetRoles discards them.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloUserAlreadyExistsException;
import ilog.odm.datasvc.impl.spi.IloUserManager;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.security.IloPrincipal;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Wrapper around a IloRow of the User table.
 */
public class IloUserImpl implements IloUser {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Empty rights array
	 */
	public static final ilog.odm.datasvc.IloUser.RIGHTS[] NO_RIGHTS = new ilog.odm.datasvc.IloUser.RIGHTS[] {};
	
	/**
	 * The backing row; its row id is the key passed to every user manager call.
	 */
	private final IloRow _userRow;
	private final IloUserManager userManager;
	/**
	 * Right names the manager confirmed, so later hasRight calls skip the manager.
	 */
	private final Set<String> hasRight = new HashSet<String>();
	/**
	 * Right names the manager refused; a right is never in both sets because each insert follows a
	 * single manager answer.
	 */
	private final Set<String> hasNotRight = new HashSet<String>();
	
	/**
	 * Null until first read; resetRoles sets it back to null to force a reload.
	 */
	private Set<String> _roles = null;

	public IloUserImpl(IloUserManager user_manager,IloRow userRow) {
		_userRow = userRow;
		userManager = user_manager;
	}
	
	@Override
	public Long getRowId() {
		return _userRow.getRowId();
	}

	@Override
	public String getName() {
		return _userRow.getStringValue(IloSystemModel.USER_PRINCIPAL);
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (!(o instanceof IloUserImpl)) {
			return false;
		}
		IloUserImpl that = (IloUserImpl) o;
		// Equality rests on the principal name alone, so two wrappers of different rows with the
		// same name compare equal.
		return getName().equals(that.getName());
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}


	@Override
	public void setName(String value) throws IloDataException, IloUserAlreadyExistsException {
		// The manager is updated first, so if it throws, the local row keeps its old name.
		userManager.setUserName(_userRow.getRowId(),value);
		_userRow.setStringValue(IloSystemModel.USER_PRINCIPAL,value);
	}

	@Override
	public void delete() throws IloDataException {	
		userManager.removeUser(_userRow.getRowId());
	}

	@Override
	public boolean hasRight(String right) {
		try {
			if (hasRight.contains(right))
				return true;
			else if (hasNotRight.contains(right))
				return false;
			else {
				// Only the first query for a given right reaches the manager; its answer is then
				// cached in one of the two sets.
				if (userManager.hasRight(_userRow.getRowId(),right)) {
					hasRight.add(right);
					return true;
				}
				else {
					hasNotRight.add(right);
					return false;
				}
			}
		} catch (IloDataException e) {
			// Wrapped as unchecked so hasRight can still be called without a checked exception.
			throw new IloRuntimeDataException(e);
		}
	}


	@Override
	public void removeRight(String right) throws IloDataException {
		// Both cache entries are dropped so the next hasRight asks the manager again.
		hasRight.remove(right);
		hasNotRight.remove(right);
		// The manager returns the new rights value, which is then written into the local row's
		// rights column.
		_userRow.setIntValue(IloSystemModel.USER_RIGHTS,userManager.removeRight(_userRow.getRowId(),right));
	}

	@Override
	public void addRight(String right) throws IloDataException {
		hasRight.remove(right);
		hasNotRight.remove(right);
		_userRow.setIntValue(IloSystemModel.USER_RIGHTS,userManager.addRight(_userRow.getRowId(),right));
	}

	@Override
	public Set<IloPrincipal> getPrincipals() {
		return Collections.singleton((IloPrincipal)this);
	}

	@Override
	public void addRole(String role) throws IloDataException {
		userManager.addRole(_userRow.getRowId(),role);

		// If roles were not yet loaded, this loads them from the manager after the add; adding to
		// a set twice is harmless.
		getRolesInternal().add(role);
	}

	@Override
	public void removeRole(String role) throws IloDataException {
		userManager.removeRole(_userRow.getRowId(),role);

		getRolesInternal().remove(role);
	}
	
	private Set<String> getRolesInternal() throws IloDataException {
		if (_roles == null) {
			_roles = userManager.getRoles(_userRow.getRowId());
		}
		return _roles;
	}

	@Override
	public Set<String> getRoles() throws IloDataException {
		return Collections.unmodifiableSet(getRolesInternal());
	}

	void resetRoles() {
		_roles = null;
	}


}
