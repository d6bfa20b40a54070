package ilog.odms.optimserver.job;

import ilog.odms.common.IloBaseManager;
import ilog.odms.common.IloForbiddenException;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;

import java.io.InputStream;
import java.util.Map;

/**
 * Interface for managing jobs for the optimization engines.
 * 
 */
public interface IloJobManager extends 

  IloBaseManager, IloJobConstants {

  /**
   * Copyright notice.
   */
  @SuppressWarnings("unused")
  static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Prefix for job parameters.
   */
  String JOB_PARAMETER_PREFIX = "odme.job.";

  /**
   * Parameter when adding a job: the number of sessions used by the job.
   */
  String JOB_SESSION_COUNT_PARAMETER = JOB_PARAMETER_PREFIX + "sessionCount";

  /**
   * The default value for the session count.
   */
  int JOB_SESSION_COUNT_DEFAULT = 1;

  /**
   * Parameter when adding a job: the name of the session group used by the job.
   */
  String JOB_SESSION_GROUP_PARAMETER = JOB_PARAMETER_PREFIX + "sessionGroup";

  /**
   * The default value for the session group.
   */
  String JOB_SESSION_GROUP_DEFAULT = "Default";

  /**
   * Parameter when adding a job: should the log be attached to the job?
   */
  String JOB_ATTACH_LOG_PARAMETER = JOB_PARAMETER_PREFIX + "attachLogFile";

  /**
   * The default value of attach log file.
   */
  String JOB_ATTACH_LOG_DEFAULT = "false";

  /**
   * The name of the attached log file.
   */
  String JOB_ATTACHED_LOG_NAME = JOB_PARAMETER_PREFIX + "logFile";

  /**
   * Prefix for job log level parameters.
   */
  String JOB_LOG_LEVEL_PREFIX = JOB_PARAMETER_PREFIX + "logLevel.";

  /**
   * The array of job parameters.
   */
  String[] JOB_PARAMETERS = { JOB_SESSION_COUNT_PARAMETER, JOB_SESSION_GROUP_PARAMETER, JOB_ATTACH_LOG_PARAMETER };

  /**
   * Submit a job on an archive.
   * 
   * <p>
   * The parameters map can be an empty map (not null).
   * </p>
   * 
   * @param archiveChecksum
   *          - e.g. a ODM model
   * @param parameters
   *          - the job parameters, see IloJobConstants for first list of them
   * @return the id for the triggered job
   * @throws IloArchiveNotDeployedException
   *           - if the archive is not already deployed
   * @throws IloForbiddenException
   *           if current session cannot manage archive
   */
  String submit(String archiveChecksum, Map<String, String> parameters) throws IloArchiveNotDeployedException, IloForbiddenException;

  /**
   * Submit a named job on an archive.
   * 
   * <p>
   * The parameters map can be an empty map (not null).
   * </p>
   * 
   * @param archiveChecksum
   *          - e.g. a ODM model
   * @param jobName
   *          - the name of the job
   * @param parameters
   *          - the job parameters, see IloJobConstants for first list of them
   * @return the id for the triggered job
   * @throws IloArchiveNotDeployedException
   *           - if the archive is not already deployed
   * @throws IloForbiddenException
   *           if current session cannot manage archive
   */
  String submit(String archiveChecksum, String jobName, Map<String, String> parameters) throws IloArchiveNotDeployedException, IloForbiddenException;

  /**
   * Perform an interaction on the engine during the call.
   * 
   * @param jobId
   *          the job task id
   * @param parameters
   *          the parameters contain the interaction type and parameters of the interaction itself
   * @param timeout
   *          maximum time allowed for the engine to acknowledge the interaction before getting a failure exception.
   * @throws IloUnknownJobException
   *           when job is unknown
   * @throws IloJobInteractionException
   *           when cannot perform interaction (no session, dead one...)
   * @throws IloForbiddenException
   *           if current session cannot manage job
   */
  void interact(String jobId, Map<String, String> parameters, final int timeout) throws IloUnknownJobException, IloJobInteractionException, IloForbiddenException;

  /**
   * Delete a job from history.
   * 
   * @param jobId
   *          the job ID.
   * @throws IloForbiddenException
   *           if current session cannot manage job
   */
  void delete(String jobId) throws IloForbiddenException;

  /**
   * Abort a job: terminate the task if it is running.
   * 
   * @param jobId
   *          the task ID
   * @throws IloUnknownJobException
   *           when the job is unknown
   * @throws IloIllegalJobStatusException
   *           when the job is not running
   * @throws IloForbiddenException
   *           if current session cannot manage job
   */
  void abort(String jobId) throws IloUnknownJobException, IloIllegalJobStatusException, IloForbiddenException;

  /**
   * Get the job attachment with the given name content stream.
   * 
   * <p>
   * The caller is responsible for closing the given stream.
   * </p>
   * 
   * @param jobId
   *          the task ID.
   * @param attachmentName
   *          the attachment name
   * @return the content stream
   * @throws IloUnknownJobException
   *           if the job is unknown
   * @throws IloUnknownJobAttachmentException
   *           if this job attachment is unknown
   * @throws IloForbiddenException
   *           if current session cannot manage job
   */
  InputStream getJobAttachmentContent(String jobId, String attachmentName) throws IloUnknownJobException, IloUnknownJobAttachmentException,
      IloForbiddenException;

  /**
   * Get the current job progress data.
   * 
   * @param jobId
   *          the job ID.
   * @param fromProgressId
   *          the progress id to start from
   * @param limit
   *          the maximum number of progress items to return
   * @return the progress items
   * @throws IloUnknownJobException
   *           when the job is unknown
   * @throws IloIllegalJobStatusException
   *           when the job has not started.
   * @throws IloForbiddenException
   *           if current session cannot manage job
   */
  IloJobProgressItem[] getProgress(String jobId, long fromProgressId, final int limit) throws IloUnknownJobException, IloIllegalJobStatusException,
      IloForbiddenException;

  /**
   * @param jobId
   *          the job ID.
   * @return the job messages as a list.
   * @throws IloUnknownJobException
   *           if this job is unknown
   * @throws IloForbiddenException
   *           if current session cannot manage job
   */
  IloJobMessage[] getMessages(final String jobId) throws IloUnknownJobException, IloForbiddenException;

  /**
   * Return the list of jobs created on the server.
   * 
   * @param filter
   *          a filter on job statuses
   * @return the list of jobs
   */
  IloJobSummary[] list(final String filter);

  /**
   * Get summary for a job.
   * 
   * @param jobId
   *          the job ID
   * @return the summary
   * @throws IloUnknownJobException
   *           if the job is unknown
   * @throws IloForbiddenException
   *           if current session cannot manage job
   */
  IloJobSummary getJobSummary(final String jobId) throws IloUnknownJobException, IloForbiddenException;

}
