package ilog.odm.datasvc.impl.spi.local;

import ilog.odm.datasvc.impl.spi.local.check.IloCheckLockMode;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckSessionRight;

import java.util.HashSet;
import java.util.Set;

/**
 * Data session information
 */
public class IloDataSession {

	/** Copyright notice */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/** The current session instance */
	private static ThreadLocal<IloDataSession> currentSession = new ThreadLocal<IloDataSession>();

	/** The session identifer */
	private final Long sessionId;

	/** Indicate if running as system user */
	private boolean asSystem;

	/** Indicate if session has been checked */
	private boolean sessionChecked = false;

	/** The list of rights that have been checked */
	private final Set<IloCheckSessionRight> rightsChecked = new HashSet<IloCheckSessionRight>();

	/** The list of lock modes that have been checked */
	private final Set<IloCheckLockMode> locksChecked = new HashSet<IloCheckLockMode>();

	/**
	 * Construct session information
	 * 
	 * @param session_id
	 *            The session identifer
	 */
	private IloDataSession(Long session_id) {
		sessionId = session_id;
	}

	/**
	 * Return the current session
	 * 
	 * @return The current session
	 */
	public static IloDataSession getCurrentSession() {
		return currentSession.get();
	}

	/**
	 * Set the current session
	 * 
	 * @param session_id
	 *            The session identifer
	 * @return The current session
	 */
	public static IloDataSession setCurrentSession(Long session_id) {
		// An existing session on this thread is kept and returned, even if its id differs from
		// session_id.
		if (getCurrentSession() == null) {
			currentSession.set(new IloDataSession(session_id));
		}
		return getCurrentSession();
	}

	/**
	 * Dispose the current session
	 * 
	 */
	public static void disposeSession() {
		// This drops the whole session for this thread, including every cached right and lock
		// check.
		currentSession.set(null);
	}

	/**
	 * Set system session with no user
	 * 
	 * @return The current session
	 */
	public static IloDataSession setSystemSession() {
		IloDataSession current = getCurrentSession();
		if (current == null) {
			// An existing user session is reused and only flagged as system, so its id and checked
			// rights survive.
			currentSession.set(current = new IloDataSession(null));
		}
		current.asSystem = true;
		return current;
	}

	/**
	 * Dispose system session
	 */
	public static void disposeSystemSession() {
		IloDataSession current = getCurrentSession();
		if (current != null) {
			current.asSystem = false;
			// Only a session created by setSystemSession, which has a null id, is removed. A user
			// session stays current with the flag cleared.
			if (current.sessionId == null) {
				currentSession.set(null);
			}
		}
	}

	/**
	 * Indicate if session runs as system user
	 * 
	 * @return True if running as system user
	 */
	public boolean asSystem() {
		return asSystem;
	}

	/**
	 * Return the session ID
	 * 
	 * @return The session id
	 */
	public Long getSessionId() {
		return sessionId;
	}

	/**
	 * Check if session been checked
	 * 
	 */
	public boolean isSessionChecked() {
		return sessionChecked;
	}

	/**
	 * Indicate that session has been checked
	 */
	public void sessionChecked() {
		this.sessionChecked = true;
	}

	/**
	 * Check if a user right has already been checked
	 * 
	 * @param right
	 *            The user right
	 */
	public boolean isRightChecked(IloCheckSessionRight right) {
		return rightsChecked.contains(right);
	}

	/**
	 * Indicate that a user right has been checked
	 * 
	 * @param right
	 *            The user right
	 */
	public void rightChecked(IloCheckSessionRight right) {
		// Recorded rights last for the session's lifetime; nothing here removes one.
		rightsChecked.add(right);
	}

	/**
	 * Check if a lock mode has already been checked
	 * 
	 * @param mode
	 *            The lock mode
	 */
	public boolean isLockChecked(IloCheckLockMode mode) {
		return locksChecked.contains(mode);
	}

	/**
	 * Indicate that a lock mode has been checked
	 * 
	 * @param mode
	 *            The lock mode
	 */
	public void lockChecked(IloCheckLockMode mode) {
		locksChecked.add(mode);
	}

}
