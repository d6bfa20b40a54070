/*
 * Stand-in for the web-service stub of the optimization server's job manager, which the server's
 * WSDL would generate, with the members that the client calls. No optimization server is here:
 * the jobs are kept in memory in this JVM, per service URL, and none is run (a job stays
 * NOT_STARTED until it is aborted or deleted). A job is submitted only for an archive that the
 * deployment manager's stand-in holds for the same server. It lives in this part, not in stubs/,
 * because its calls throw this part's fault messages.
 */
package ilog.odms.optimserver.job.ws.client;

import ilog.odms.applicationserver.deployment.ws.client.DeploymentManagerStub;
import ilog.odms.optimserver.job.IloJobStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.activation.DataHandler;

import org.apache.axis2.AxisFault;

public class JobManagerStub {

  /** The jobs by id, per service URL. */
  private static final Map<String, Map<String, JobSummaryType_type0>> SERVERS =
      new HashMap<String, Map<String, JobSummaryType_type0>>();

  private final String serviceURL;

  private final Map<String, JobSummaryType_type0> jobs;

  public JobManagerStub(String serviceURL) {
    this.serviceURL = serviceURL;
    synchronized (SERVERS) {
      Map<String, JobSummaryType_type0> serverJobs = SERVERS.get(serviceURL);
      if (serverJobs == null) {
        serverJobs = new LinkedHashMap<String, JobSummaryType_type0>();
        SERVERS.put(serviceURL, serverJobs);
      }
      jobs = serverJobs;
    }
  }

  private JobSummaryType_type0 job(String jobId) throws UnknownJobFaultMessage {
    JobSummaryType_type0 job = jobs.get(jobId);
    if (job == null) {
      UnknownJobFaultMessage fault = new UnknownJobFaultMessage();
      fault.setFaultMessage(new UnknownJobFault());
      throw fault;
    }
    return job;
  }

  public CheckConnectionResponse checkConnection(CheckConnection request) throws AxisFault {
    CheckConnectionResponse response = new CheckConnectionResponse();
    response.nanoTime = System.nanoTime();
    return response;
  }

  public SubmitResponse submit(Submit request) throws AxisFault, ArchiveNotDeployedFaultMessage {
    Map<String, DeploymentManagerStub.DeployedArchiveType_type0> deployed =
        DeploymentManagerStub.deployedArchives(serviceURL);
    synchronized (deployed) {
      if (!deployed.containsKey(request.archiveChecksum)) {
        ArchiveNotDeployedFaultMessage fault = new ArchiveNotDeployedFaultMessage();
        fault.setFaultMessage(new ArchiveNotDeployedFault());
        throw fault;
      }
    }
    JobSummaryType_type0 job = new JobSummaryType_type0();
    job.jobId = UUID.randomUUID().toString();
    job.archiveChecksum = request.archiveChecksum;
    job.parameterType = request.parameterType;
    job.status = IloJobStatus.NOT_STARTED;
    job.createdAt = System.currentTimeMillis();
    synchronized (jobs) {
      jobs.put(job.jobId, job);
    }
    SubmitResponse response = new SubmitResponse();
    response.jobId = job.jobId;
    return response;
  }

  /** Only a running job takes an interaction, and no job runs here. */
  public InteractResponse interact(Interact request) throws AxisFault, UnknownJobFaultMessage, JobInteractionFaultMessage {
    synchronized (jobs) {
      job(request.jobId);
    }
    JobInteractionFaultMessage fault = new JobInteractionFaultMessage();
    fault.setFaultMessage(new JobInteractionFault());
    throw fault;
  }

  public DeleteResponse delete(Delete request) throws AxisFault {
    synchronized (jobs) {
      jobs.remove(request.jobId);
    }
    return new DeleteResponse();
  }

  public AbortResponse abort(Abort request) throws AxisFault, UnknownJobFaultMessage, IllegalJobStatusFaultMessage {
    synchronized (jobs) {
      JobSummaryType_type0 job = job(request.jobId);
      if (IloJobStatus.Helper.isEnded(job.status)) {
        IllegalJobStatusFaultMessage fault = new IllegalJobStatusFaultMessage();
        fault.setFaultMessage(new IllegalJobStatusFault());
        throw fault;
      }
      job.status = IloJobStatus.ABORTED;
      job.endedAt = System.currentTimeMillis();
    }
    return new AbortResponse();
  }

  public GetJobSummaryResponse getJobSummary(GetJobSummary request) throws AxisFault, UnknownJobFaultMessage {
    GetJobSummaryResponse response = new GetJobSummaryResponse();
    synchronized (jobs) {
      response.jobSummaryType = job(request.jobId);
    }
    return response;
  }

  /** A job that never ran has logged no progress. */
  public GetProgressResponse getProgress(GetProgress request) throws AxisFault, UnknownJobFaultMessage, IllegalJobStatusFaultMessage {
    synchronized (jobs) {
      job(request.jobId);
    }
    GetProgressResponse response = new GetProgressResponse();
    response.progressItemType = new ProgressItemType_type0[0];
    return response;
  }

  /** A job that never ran has logged no message. */
  public GetMessagesResponse getMessages(GetMessages request) throws AxisFault, UnknownJobFaultMessage {
    synchronized (jobs) {
      job(request.jobId);
    }
    GetMessagesResponse response = new GetMessagesResponse();
    response.jobMessageType = new JobMessageType_type0[0];
    return response;
  }

  public ListResponse list(List request) throws AxisFault {
    java.util.List<JobSummaryType_type0> listed = new ArrayList<JobSummaryType_type0>();
    synchronized (jobs) {
      for (JobSummaryType_type0 job : jobs.values()) {
        if (request.archiveChecksum == null || request.archiveChecksum.equals(job.archiveChecksum)) {
          listed.add(job);
        }
      }
    }
    ListResponse response = new ListResponse();
    response.jobSummaryType = listed.toArray(new JobSummaryType_type0[listed.size()]);
    return response;
  }

  /** A job that never ran has no attachment. */
  public GetJobAttachmentContentResponse getJobAttachmentContent(GetJobAttachmentContent request) throws AxisFault,
      UnknownJobFaultMessage, EmptyJobAttachmentContentFaultMessage, UnknownJobAttachmentContentFaultMessage {
    synchronized (jobs) {
      job(request.jobId);
    }
    UnknownJobAttachmentContentFaultMessage fault = new UnknownJobAttachmentContentFaultMessage();
    fault.setFaultMessage(new UnknownJobAttachmentContentFault());
    throw fault;
  }

  public static class CheckConnection {
    private boolean checkDB;

    public void setCheckDB(boolean checkDB) {
      this.checkDB = checkDB;
    }
  }

  public static class CheckConnectionResponse {
    private long nanoTime;

    public long getNanoTime() {
      return nanoTime;
    }
  }

  public static class Submit {
    private String archiveChecksum;
    private ParameterType_type0[] parameterType;

    public void setArchiveChecksum(String archiveChecksum) {
      this.archiveChecksum = archiveChecksum;
    }

    public void setParameterType(ParameterType_type0[] parameterType) {
      this.parameterType = parameterType;
    }
  }

  public static class SubmitResponse {
    private String jobId;

    public String getJobId() {
      return jobId;
    }
  }

  public static class Interact {
    private String jobId;
    private ParameterType_type0[] parameterType;
    private int interactTimeoutInSeconds;

    public void setJobId(String jobId) {
      this.jobId = jobId;
    }

    public void setParameterType(ParameterType_type0[] parameterType) {
      this.parameterType = parameterType;
    }

    public void setInteractTimeoutInSeconds(int interactTimeoutInSeconds) {
      this.interactTimeoutInSeconds = interactTimeoutInSeconds;
    }
  }

  public static class InteractResponse {
  }

  public static class Delete {
    private String jobId;

    public void setJobId(String jobId) {
      this.jobId = jobId;
    }
  }

  public static class DeleteResponse {
  }

  public static class Abort {
    private String jobId;

    public void setJobId(String jobId) {
      this.jobId = jobId;
    }
  }

  public static class AbortResponse {
  }

  public static class GetJobSummary {
    private String jobId;

    public void setJobId(String jobId) {
      this.jobId = jobId;
    }
  }

  public static class GetJobSummaryResponse {
    private JobSummaryType_type0 jobSummaryType;

    public JobSummaryType_type0 getJobSummaryType() {
      return jobSummaryType;
    }
  }

  public static class GetProgress {
    private String jobId;
    private long fromTime;
    private int maxItemCount;

    public void setJobId(String jobId) {
      this.jobId = jobId;
    }

    public void setFromTime(long fromTime) {
      this.fromTime = fromTime;
    }

    public void setMaxItemCount(int maxItemCount) {
      this.maxItemCount = maxItemCount;
    }
  }

  public static class GetProgressResponse {
    private ProgressItemType_type0[] progressItemType;

    public ProgressItemType_type0[] getProgressItemType() {
      return progressItemType;
    }
  }

  public static class GetMessages {
    private String jobId;

    public void setJobId(String jobId) {
      this.jobId = jobId;
    }
  }

  public static class GetMessagesResponse {
    private JobMessageType_type0[] jobMessageType;

    public JobMessageType_type0[] getJobMessageType() {
      return jobMessageType;
    }
  }

  public static class List {
    private String archiveChecksum;

    public void setArchiveChecksum(String archiveChecksum) {
      this.archiveChecksum = archiveChecksum;
    }
  }

  public static class ListResponse {
    private JobSummaryType_type0[] jobSummaryType;

    public JobSummaryType_type0[] getJobSummaryType() {
      return jobSummaryType;
    }
  }

  public static class GetJobAttachmentContent {
    private String jobId;
    private String attachmentId;

    public void setJobId(String jobId) {
      this.jobId = jobId;
    }

    public void setAttachmentId(String attachmentId) {
      this.attachmentId = attachmentId;
    }
  }

  public static class GetJobAttachmentContentResponse {
    private DataHandler attachment;

    public DataHandler getAttachment() {
      return attachment;
    }
  }

  public static class ParameterType_type0 {
    private String name;
    private String value;

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  public static class ProgressItemType_type0 {
    private long createdAt;
    private ParameterType_type0[] parameterType;

    public long getCreatedAt() {
      return createdAt;
    }

    public ParameterType_type0[] getParameterType() {
      return parameterType;
    }
  }

  public static class JobMessageType_type0 {
    private long createdAt;
    private String text;

    public long getCreatedAt() {
      return createdAt;
    }

    public String getText() {
      return text;
    }
  }

  /** Times in milliseconds since the epoch, -1 when unset. */
  public static class JobSummaryType_type0 {
    private String jobId;
    private String archiveChecksum;
    private ParameterType_type0[] parameterType;
    private String status;
    private long createdAt;
    private long startedAt = -1;
    private long lastPingedAt = -1;
    private long endedAt = -1;
    private int retryCount;
    private String lastFailureType;
    private String lastFailureMessage;

    public String getJobId() {
      return jobId;
    }

    public String getArchiveChecksum() {
      return archiveChecksum;
    }

    public ParameterType_type0[] getParameterType() {
      return parameterType;
    }

    public String getStatus() {
      return status;
    }

    public long getCreatedAt() {
      return createdAt;
    }

    public long getStartedAt() {
      return startedAt;
    }

    public long getLastPingedAt() {
      return lastPingedAt;
    }

    public long getEndedAt() {
      return endedAt;
    }

    public int getRetryCount() {
      return retryCount;
    }

    public String getLastFailureType() {
      return lastFailureType;
    }

    public String getLastFailureMessage() {
      return lastFailureMessage;
    }
  }

  public static class ArchiveNotDeployedFault {
  }

  public static class EmptyJobAttachmentContentFault {
  }

  public static class IllegalJobStatusFault {
  }

  public static class JobInteractionFault {
  }

  public static class UnknownJobAttachmentContentFault {
  }

  public static class UnknownJobFault {
  }
}
