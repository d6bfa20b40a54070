package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.internal.IloODMSession;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloUser;

import java.util.Date;
import java.util.Stack;

/**
 * Session of a user, with support for acting on behalf of another user
 * in the current thread.
 */
public class IloODMSessionImpl implements IloODMSession {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/**
	 * Per-thread stack of the users acting on behalf of others.
	 * It is static, so it does not depend on the user session.
	 */
	private static ThreadLocal<Stack<IloUser>> _currentThreadODMUser = new ThreadLocal<Stack<IloUser>>();

	private final IloRow _row;

	private final IloUser _principal;

	/**
	 * Creates the session.
	 * @param principal the user of the session.
	 * @param row the session row.
	 */
	public IloODMSessionImpl(IloUser principal, IloRow row) {
		_principal = principal;
		_row = row;
	}

	/**
	 * Returns the session row.
	 * @return the IloRow instance.
	 */
	@Override
	public IloRow getRow() {
		return _row;
	}

	/**
	 * Sets or unsets the current user for onBehalfOf.
	 * @param user : the user to push (null to unset).
	 */
	public void setCurrentThreadUser(IloUser user) {
		// The stack is per thread and shared by every session object used on that thread. Pushes
		// and null calls must pair. E.g. push A, push B, null, null leaves the principal as user,
		// and one more null clears the thread entry.
		Stack<IloUser> users = _currentThreadODMUser.get();
		if (users == null && user == null)
			return;
		else if (users == null) {
			users = new Stack<IloUser>();
			_currentThreadODMUser.set(users);
		}
		if (user != null) {
			users.push(user);
		} else if (!users.isEmpty()) {
			users.pop();
		} else {
			_currentThreadODMUser.set(null);
		}
	}

	/**
	 * Returns the current user.
	 * @return IloUser can be null if there is no user available.
	 */
	@Override
	public IloUser getUser() {
		Stack<IloUser> users = _currentThreadODMUser.get();
		// The top of the stack overrides the principal.
		return (users != null && !users.isEmpty()) ? users.peek()
				: _principal;
	}

	/**
	 * Returns the user that acts for the current user.
	 * If operation on behalf of was called at least twice then the function
	 * returns the user below the top of the stack, returns the principal otherwise.
	 * @return IloUser can be null if there is no user available.
	 */
	@Override
	public IloUser getInitialUser() {
		// E.g. with stack [A, B] the user is B and the initial user is A. With a single entry the
		// initial user is the principal.
		Stack<IloUser> users = _currentThreadODMUser.get();
		// The initial user is the one just below the top of the stack
		return (users != null && users.size() >= 2) ? users.get(users.size() - 2) 
				: _principal;
	}

	/**
	 * Returns the date at which the session was opened.
	 * All calendars (TimeZone) default to the time zone used by the server.
	 */
	@Override
	public Date getOpenDate() {
		return (Date) _row.getValue("open_date");
	}

	/**
	 * Returns the host the session was opened on.
	 */
	@Override
	public String getOpenHost() {
		return (String) _row.getValue("open_host");
	}

	/**
	 * Returns the type of the session.
	 */
	@Override
	public String getType() {
		return (String) _row.getValue("type");
	}

	/**
	 * Returns the uniqueness flag of the session.
	 * @return true if no value is stored, the stored value otherwise.
	 */
	@Override
	public boolean getUnique() {
		// A missing value counts as unique.
		return (_row.getValue("unique") == null ? true
				: _row.getBooleanValue("unique"));
	}

	/**
	 * Returns string representation.
	 */
	@Override
	public String toString() {
		// Shows the initial user and the effective user for the calling thread.
		return super.toString() + "[initialUser="
				+ getInitialUser().getName() + ",user="+ getUser().getName()+"]";
	}
}
