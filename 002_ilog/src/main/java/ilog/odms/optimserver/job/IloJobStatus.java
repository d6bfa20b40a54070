package ilog.odms.optimserver.job;

/**
 * This interface defined job status.</br> Strings are used to allow polling engines and store them easily.
 * 
 */
public interface IloJobStatus {

  /**
   * Copyright notice.
   */
  @SuppressWarnings("unused")
  static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The job has been created but not assigned to an engine.
   */
  String NOT_STARTED = "NOT_STARTED";

  /**
   * The job is being executed by an engine.
   */
  String RUNNING = "RUNNING";

  /**
   * A correct job whose execution has been forcibly interrupted.
   */
  String ABORTED = "ABORTED";

  /**
   * The job has successfully been executed by an engine.
   */
  String PROCESSED = "PROCESSED";

  /**
   * An internal job failure status that needs cleaning.
   */
  String FAILED_AND_TO_CLEAN = "FAILED_AND_TO_CLEAN";

  /**
   * A job failure status.
   */
  String FAILED = "FAILED";

  /**
   * An internal job failure status for an issue that requires a retry.
   */
  String FAILED_WITH_RECOVERABLE_ERROR = "FAILED_WITH_RECOVERABLE_ERROR";

  /**
   * An internal job failure status after too many retries that needs cleaning.
   */
  String FAILED_AFTER_TOO_MANY_RETRIES_AND_TO_CLEAN = "FAILED_AFTER_TOO_MANY_RETRIES_AND_TO_CLEAN";

  /**
   * A job failure status after too many retries.
   */
  String FAILED_AFTER_TOO_MANY_RETRIES = "FAILED_AFTER_TOO_MANY_RETRIES";

  /**
   * The unknown status.
   */
  String UNKNOWN = "UNKNOWN";

  /**
   * The job status helper class.
   */
  @SuppressWarnings("unused")
  static class Helper {

    /**
     * @return If job has not started.
     * @param jobStatus
     *            the job status
     */
    public static boolean isWaiting(final String jobStatus) {
      // All helpers compare constant-first, so a null status returns false.
      return NOT_STARTED.equals(jobStatus);
    }

    /**
     * @return If job is completed (ended without failure)
     * @param jobStatus
     *            the job status
     */
    public static boolean isCompleted(final String jobStatus) {
      // ABORTED counts as completed, not as a failure.
      return PROCESSED.equals(jobStatus) || ABORTED.equals(jobStatus);
    }

    /**
     * @return If job ended in failure ({@link #FAILED} or {@link #FAILED_AFTER_TOO_MANY_RETRIES})
     * @param jobStatus
     *            the job status
     */
    public static boolean isFailure(final String jobStatus) {
      // Only the two terminal failure statuses count. FAILED_WITH_RECOVERABLE_ERROR and the
      // _TO_CLEAN statuses are not failures here.
      return FAILED.equals(jobStatus) || FAILED_AFTER_TOO_MANY_RETRIES.equals(jobStatus);
    }

    /**
     * @return If job is failure and needs a clean (post failure cleaning task to be run)
     * @param jobStatus
     *            the job status
     */
    public static boolean needsCleaning(final String jobStatus) {
      // These statuses still await their cleaning task and become FAILED or
      // FAILED_AFTER_TOO_MANY_RETRIES only after it.
      return FAILED_AND_TO_CLEAN.equals(jobStatus) || FAILED_AFTER_TOO_MANY_RETRIES_AND_TO_CLEAN.equals(jobStatus);
    }

    /**
     * @return If job is currently running
     * @param jobStatus
     *            the job status
     */
    public static boolean isRunning(final String jobStatus) {
      return RUNNING.equals(jobStatus);
    }

    /**
     * @return job completed or failure.
     * @param jobStatus
     *            the job status
     */
    public static boolean isEnded(final String jobStatus) {
      // False for NOT_STARTED, RUNNING, UNKNOWN, FAILED_WITH_RECOVERABLE_ERROR and both _TO_CLEAN
      // statuses, e.g. FAILED_AND_TO_CLEAN gives false.
      return isCompleted(jobStatus) || isFailure(jobStatus);
    }
  }
}
