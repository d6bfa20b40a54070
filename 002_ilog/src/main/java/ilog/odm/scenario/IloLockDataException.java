package ilog.odm.scenario;

import ilog.odm.datasvc.IloDataException;

public class IloLockDataException extends IloDataException {

	/**
	 * Each constant name, after MESSAGE_PREFIX, becomes the message key. RemoteLockLevelTooHigh
	 * gives "ilog.odm.datasvc.RemoteLockLevelTooHigh", so renaming a constant changes the key.
	 */
	public static enum MessageKey {
		// Raised when locking a scenario with a lock under the minimal granted level.
		// Parameter: 0: the lock "white mask"
		InsufficientLocalLockLevel,

		// Raised when locking a scenario with a lock exceeding the maximal allowed remote lock level (either unknown or none).  
		// Parameter: 0: the lock "white mask"
		RemoteLockLevelTooHigh,

		// Raised when trying to take a Shared lock on a scenario locked Exclusively.
		// Parameters: 0- the lock already granted.
		SharableExclusivelyLocked,

		// Raised when trying to take any lock over a scenario.
		ScenarioStillUsed,

		// Raised when trying to take an exclusive lock to renew the scenario based on another one.
		ScenarioStillUsedForRevert,

		// Raised when trying to take any lock over the workspace.
		WorkspaceStillUsed

	}

	private static final long serialVersionUID = -4231512612516653720L;

	private static final String MESSAGE_PREFIX = "ilog.odm.datasvc."; //$NON-NLS-1$

	/**
	 * The message is used as given, without MESSAGE_PREFIX.
	 */
	public IloLockDataException(String msg, Object[] parameters) {
		super(msg, parameters);
	}

	public IloLockDataException(MessageKey message) {
		this(message, null,null);
	}

	public IloLockDataException(MessageKey message, Object... parameters) {
		this(message, parameters,null);
	}

	/**
	 * A single Throwable argument selects this overload over the varargs one, so it becomes the
	 * cause and not a message parameter.
	 */
	public IloLockDataException(MessageKey message, Throwable cause) {
		this(message, null,cause);
	}

	public IloLockDataException(MessageKey message, Object[] parameters,Throwable cause) {
		super(MESSAGE_PREFIX + message.name(), parameters,cause);
	}



}
