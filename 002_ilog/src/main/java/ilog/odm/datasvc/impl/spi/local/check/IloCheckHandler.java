/*
 * Dynamic-proxy invocation handler that wraps a manager object and runs checks declared by
 * annotations on the manager's implementation method before forwarding the call. IloCheckSession
 * validates the user session and, optionally, a right. IloCheckLock compares lock levels in the
 * system Lock table for the sharable id taken from an argument. Checks run inside a thread-bound
 * IloDataSession, which is created and disposed here if none exists. They are skipped when that
 * session acts as system. Session and right results are cached on the data session.
 * setLockReferenceType and setUserLockRule must be called before any lock-checked method runs.
 */
package ilog.odm.datasvc.impl.spi.local.check;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.local.IloDataSession;
import ilog.odm.datasvc.internal.IloODMSession;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.utils.IloLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class IloCheckHandler implements InvocationHandler {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private static Logger LOG = IloLogger.getDataServiceLogger();

	private final IloAbstractDataManager dataManager;

	private final IloRepositoryManager repositoryManager;

	private final Object manager;

	/**
	 * Reference type used to filter Lock rows; it stays null until setLockReferenceType is called,
	 * and checkLock rejects a null value.
	 */
	private Integer lockReferenceType;

	/**
	 * Per mode, the lowest lock level the calling user must hold; it is filled together with
	 * otherMaxRightLock by setUserLockRule.
	 */
	private final Map<IloCheckLockMode, Integer> userMinRightLock = new HashMap<IloCheckLockMode, Integer>();

	private final Map<IloCheckLockMode, Integer> otherMaxRightLock = new HashMap<IloCheckLockMode, Integer>();

	public IloCheckHandler(IloAbstractDataManager data_manager,
			IloRepositoryManager repository_manager, Object manager) {
		this.dataManager = data_manager;
		this.repositoryManager = repository_manager;
		this.manager = manager;
	}

	public Object getManager() {
		return manager;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		try {
			// Looks up the method on the concrete manager class so that annotations on the
			// implementation, not on the proxied interface, are read. getMethod finds public
			// methods only, and a missing one throws NoSuchMethodException.
			Method instance_method = manager.getClass().getMethod(
					method.getName(), method.getParameterTypes());
			IloDataSession data_session = IloDataSession.getCurrentSession();
			// The owner flag makes sure that only a session created by this call is disposed in
			// the finally block.
			boolean data_session_owner = false;
			if (data_session == null) {
				data_session = IloDataSession.setCurrentSession(dataManager
						.getUserSessionId());
				data_session_owner = true;
			}
			try {
				if (data_session == null || !data_session.asSystem()) {
					IloCheckSession check_session = instance_method
							.getAnnotation(IloCheckSession.class);
					if (check_session != null) {
						IloODMSession odm_session = dataManager.getUserSession();
						if (odm_session == null)
							throw new IllegalArgumentException(
									"Undefined user session");
						checkSession(data_session);
						checkRight(data_session, check_session.right());
					}
					IloCheckLock check_lock = instance_method
							.getAnnotation(IloCheckLock.class);
					if (check_lock != null) {
						// The annotated index must point to a Long argument; a wrong index or type
						// fails with an array or cast exception before the manager is called.
						checkLock(data_session,
								(Long) args[check_lock.index()],
								check_lock.mode());
					}
				}
				// Calls the wrapped manager. Its own exceptions arrive wrapped in
				// InvocationTargetException and are unwrapped below, so callers see the original
				// exception.
				return method.invoke(manager, args);
			} finally {
				if (data_session_owner)
					IloDataSession.disposeSession();
			}
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/**
	 * Validates the session at most once per data session. The user manager call runs under a
	 * system session, which is disposed in finally even when validation throws.
	 */
	private void checkSession(IloDataSession data_session)
			throws IloDataException {
		if (!data_session.isSessionChecked()) {
			IloDataSession.setSystemSession();
			try {
				dataManager.getUserManager().checkSession(
						data_session.getSessionId());
				data_session.sessionChecked();
			} finally {
				IloDataSession.disposeSystemSession();
			}
		}
	}

	/**
	 * NONE is never marked as checked, so each call with NONE still enters and disposes a system
	 * session. A right that fails hasRight throws NotAdmin with the user's name.
	 */
	private void checkRight(IloDataSession data_session,
			IloCheckSessionRight right) throws IloDataException {
		if (!data_session.isRightChecked(right)) {
			IloDataSession.setSystemSession();
			try {
				if (right != IloCheckSessionRight.NONE) {
					IloODMSession odm_session = dataManager.getUserSession();
					if (!dataManager.getUserManager().hasRight(
							odm_session.getUser().getRowId(), right.toString()))
						throw new IloDataException("ilog.odm.datasvc.NotAdmin",
								new Object[] { odm_session.getUser().getName() });
					data_session.rightChecked(right);
				}
			} finally {
				IloDataSession.disposeSystemSession();
			}
		}
	}

	/**
	 * When no transaction is current, opens one with begin(1) and commits after the check. Setting
	 * session to null after the commit means the finally block rolls back only when the check or
	 * the commit threw.
	 */
	private void checkLock(IloDataSession data_session, Long sharable_id,
			IloCheckLockMode mode) throws IloDataException {
		IloTransactionalSession session = getRepositoryManager()
				.getCurrentSession();
		if (session == null) {
			session = getRepositoryManager().begin(1);
			try {
				checkLock(session, data_session, sharable_id, mode);
				session.commit();
				session = null;
			} finally {
				if (session != null)
					session.rollback();
			}
		} else
			checkLock(session, data_session, sharable_id, mode);
	}

	private void checkLock(IloTransactionalSession session,
			IloDataSession data_session, Long sharable_id, IloCheckLockMode mode)
			throws IloDataException {
		// The data session records passed modes without the object, so every call runs both
		// queries for its own sharable id.
		{
			if (lockReferenceType == null)
				throw new IllegalArgumentException("Undefined lock type");
			if (!userMinRightLock.containsKey(mode)
					|| !otherMaxRightLock.containsKey(mode))
				throw new IllegalArgumentException("Undefined locking rules");
			IloSchema lock_schema = getSystemSchemaCatalog().getTableSchema(
					"Lock");
			IloColumn type_column = lock_schema.getColumn("type");
			Long user_id = dataManager.getUserSession().getUser().getRowId();

			IloSessionQueryFilter filter = new IloSessionQueryFilter();
			filter.equals("USER_ID", user_id);
			filter.equals("REFERENCE_ID", sharable_id);
			filter.equals("REFERENCE_TYPE", lockReferenceType);
			@SuppressWarnings("rawtypes")
			List user_lock_types = session.selectValues(lock_schema,
					type_column, filter);
			// Sorting ascending puts the highest level last; for example, stored types [2, 1]
			// become [1, 2], giving user_lock_type 2.
			Collections.sort(user_lock_types);
			// highest lock level held by the current user, 0 when none
			int user_lock_type = user_lock_types.isEmpty() ? 0
					: ((Integer) user_lock_types.get(user_lock_types.size() - 1))
							.intValue();
			Integer userMinRightForMode = userMinRightLock.get(mode);
			// The user's highest level must be at least the configured minimum; with a rule
			// minimum of 2, a user holding only level 1 is rejected.
			if (user_lock_type < userMinRightForMode) {
				throw new IloLockDataException(
						IloLockDataException.MessageKey.InsufficientLocalLockLevel,
						user_lock_type, userMinRightForMode, user_id, mode);
			}

			filter = new IloSessionQueryFilter();
			filter.notEquals("USER_ID", user_id);
			filter.equals("REFERENCE_ID", sharable_id);
			filter.equals("REFERENCE_TYPE", lockReferenceType);
			@SuppressWarnings("rawtypes")
			List other_lock_types = session.selectValues(lock_schema,
					type_column, filter);
			Collections.sort(other_lock_types);
			// highest lock level held by any other user, 0 when none
			int other_lock_type = other_lock_types.isEmpty() ? 0
					: ((Integer) other_lock_types
							.get(other_lock_types.size() - 1)).intValue();
			Integer otherMaxRightForMode = otherMaxRightLock.get(mode);
			// Any other user's lock above the configured maximum blocks the call; with a maximum
			// of 0, any lock held by someone else fails it.
			if (other_lock_type > otherMaxRightForMode) {
				throw new IloLockDataException(
						IloLockDataException.MessageKey.RemoteLockLevelTooHigh,
						other_lock_type, otherMaxRightForMode, user_id, mode);
			}
			data_session.lockChecked(mode);
		}
	}

	public void setLockReferenceType(int lock_reference_type) {
		this.lockReferenceType = lock_reference_type;
	}

	/**
	 * Both maps are written together so that checkLock finds a rule in each for the mode; calling
	 * again for the same mode replaces both values.
	 */
	public void setUserLockRule(IloCheckLockMode mode, int user_min_right,
			int other_max_right) {
		userMinRightLock.put(mode, user_min_right);
		otherMaxRightLock.put(mode, other_max_right);
	}

	private IloRepositoryManager getRepositoryManager() {
		return repositoryManager;
	}

	private IloSchemaCatalog getSystemSchemaCatalog() {
		return dataManager.getSystemSchemaCatalog();
	}

	/**
	 * Returns the same object as getManager.
	 */
	public Object getWrappedManager() {
		return manager;
	}
}
