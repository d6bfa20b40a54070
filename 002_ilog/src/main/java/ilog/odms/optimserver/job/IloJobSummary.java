package ilog.odms.optimserver.job;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Job summary data.
 * 
 * <p>
 * Note: startedAt and endedAt are present only when the job is started or ended.
 * </p>
 * 
 */
public final class IloJobSummary {

  /**
   * Copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The job unique id.
   */
  private final String _jobId;

  /**
   * The checksum of the archive the job is running on.
   */
  private final String _archiveChecksum;

  /**
   * The parameters for the job.
   */
  private final Map _parameters;

  /**
   * The job status.
   */
  private final String _status;

  /**
   * The date when the job has been submitted.
   */
  private final Date _createdAt;

  /**
   * The date when the job started.
   */
  private final Date _startedAt;

  /**
   * The date when last ping was notified.
   */
  private final Date _lastPingedAt;

  /**
   * The date at the end of the job.
   */
  private final Date _endedAt;

  /**
   * The number of retries for this job.
   */
  private final int _retryCount;

  /**
   * The last failure type encountered.
   */
  private final String _lastFailureType;

  /**
   * The last failure message .
   */
  private final String _lastFailureMessage;

  /**
   * Constructor.
   * 
   * @param jobId
   *          the id
   * @param archiveChecksum
   *          the archive checksum
   * @param parameters
   *          the parameters
   * @param status
   *          the status
   * @param createdAt
   *          the creation date
   * @param startedAt
   *          the start date
   * @param lastPingedAt
   *          the last ping date
   * @param endedAt
   *          the end date
   * @param retryCount
   *          the retry count
   * @param lastFailureType
   *          the last failure type encountered
   * @param lastFailureMessage
   *          the last failure message encountered
   */
  public IloJobSummary(final String jobId, final String archiveChecksum, final Map parameters, final String status, final Date createdAt, final Date startedAt, final Date lastPingedAt,
      final Date endedAt, final int retryCount, final String lastFailureType, final String lastFailureMessage) {
    // Dates are kept as passed. startedAt and endedAt are null until the job starts or ends.
    _jobId = jobId;
    _archiveChecksum = archiveChecksum;
    // Copied, so later changes to the caller's map do not show here; a null map throws
    // NullPointerException.
    _parameters = new HashMap(parameters);
    _status = status;
    _createdAt = createdAt;
    _startedAt = startedAt;
    _lastPingedAt = lastPingedAt;
    _endedAt = endedAt;
    _retryCount = retryCount;
    _lastFailureType = lastFailureType;
    _lastFailureMessage = lastFailureMessage;
  }

  /**
   * @return the job unique id.
   */
  public String getJobId() {
    return _jobId;
  }

  /**
   * @return the archive checksum.
   */
  public String getArchiveChecksum() {
    return _archiveChecksum;
  }

  /**
   * @return the map of parameters.
   */
  public Map getParameters() {
    // Returns the internal copy, so changes by the caller show in this summary.
    return _parameters;
  }

  /**
   * @return the status.
   */
  public String getStatus() {
    return _status;
  }

  /**
   * @return the creation date
   */
  public Date getCreatedAt() {
    return _createdAt;
  }

  /**
   * @return the start date
   */
  public Date getStartedAt() {
    return _startedAt;
  }

  /**
   * @return the end date
   */
  public Date getEndedAt() {
    return _endedAt;
  }

  /**
   * @return the last ping date
   */
  public Date getLastPingedAt() {
    return _lastPingedAt;
  }

  /**
   * @return the retry count for current job.
   */
  public int getRetryCount() {
    return _retryCount;
  }

  /**
   * @return the last failure type encountered
   */
  public String getLastFailureType() {
    // Expected to be an IloJobFailureType constant, but nothing here checks it.
    return _lastFailureType;
  }

  /**
   * @return the last failure message encountered.
   */
  public String getLastFailureMessage() {
    return _lastFailureMessage;
  }

}
