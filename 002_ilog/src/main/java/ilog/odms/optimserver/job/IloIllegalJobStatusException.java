package ilog.odms.optimserver.job;

import ilog.odms.common.IloProcessingServerException;

/**
 * Exception thrown when a method is called on a job and the job status is not what is expected.
 * 
 */
public class IloIllegalJobStatusException extends IloProcessingServerException {

  /**
   * Copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Constructor.
   */
  @Deprecated
  public IloIllegalJobStatusException() {
    // Both nulls are replaced by placeholders in the message arguments.
    this(null, null);
  }

  /**
   * Constructor.
   * 
   * @param jobID
   *          the job id
   * @param jobStatus
   *          the current status
   */
  public IloIllegalJobStatusException(final String jobID, final String jobStatus) {
    // A null id shows as "???", and a null status as "UNKNOWN", the same text as
    // IloJobStatus.UNKNOWN.
    super("ilog.odms.optimserver.IloIllegalJobStatusException", new Object[] { jobID == null ? "???" : jobID, jobStatus == null ? "UNKNOWN" : jobStatus });
  }

  /**
   * @return the HTTP status code 400 (bad request).
   */
  @Override
  public int getRestStatusCode() {
    // Reported over REST as a client error, not a server error.
    return 400;
  }

}
