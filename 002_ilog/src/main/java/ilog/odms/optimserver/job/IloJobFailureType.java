package ilog.odms.optimserver.job;

/**
 * Job failure type constants.
 * 
 */
public interface IloJobFailureType {

	/**
	 * Copyright notice.
	 */
	@SuppressWarnings("unused")
	static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/*
	 * Recoverable failures.
	 */
	/**
	 * When could not get to the database.
	 */
	String DATABASE_IO = "DATABASE_IO";

	/**
	 * Some IO fault occurred.
	 */
	String IO_ERROR = "IO_ERROR";

	/**
	 * Out of memory situation.
	 */
	String OUT_OF_MEMORY = "OUT_OF_MEMORY";

	/**
	 * An error in the configuration prevent job to be processed.
	 */
	String CONFIGURATION = "CONFIGURATION";

	/*
	 * Un-Recoverable failures.
	 */
	/**
	 * If the engine encountered an exception it could not recover from.
	 */
	String UNRECOVERABLE = "UNRECOVERABLE";

	/**
	 * A class with helper methods.
	 */
	@SuppressWarnings("unused")
	class Helper {

		/**
		 * @return whether the given job failure type is a recoverable failure type.
		 * @param failureType
		 *            the failure type constant
		 */
		static public boolean isRecoverable(final String failureType) {
			// Constant-first equals makes null return false instead of throwing.
			return DATABASE_IO.equals(failureType) || IO_ERROR.equals(failureType) || OUT_OF_MEMORY.equals(failureType)
					|| CONFIGURATION.equals(failureType);
		}

		/**
		 * @return whether this failure type is valid.
		 * @param failureType
		 *            the job failure type
		 */
		static public boolean isValid(final String failureType) {
			// A new failure constant must be added here or in isRecoverable, or
			// IloJobFailureException rejects it.
			return isRecoverable(failureType) || UNRECOVERABLE.equals(failureType);
		}
	}

}
