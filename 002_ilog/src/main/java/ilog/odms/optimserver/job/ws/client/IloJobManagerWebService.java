/*
 * Client-side IloJobManager that sends each job operation to the remote job service: a method
 * fills a JobManagerStub request object, calls it through the inherited getStub() and converts the
 * reply into IloJobSummary, IloJobProgressItem, IloJobMessage or an InputStream. createStub,
 * getServicePath and getServiceName override base-class hooks for building and naming the stub,
 * and modifyServiceClientOptions adds HTTP client reuse. Parameter maps travel as arrays of
 * name/value pairs through wrap and unwrap, and timestamps travel as longs where -1 means unset.
 * Apart from checkConnection, which only translates SSL failures, each call maps typed faults to
 * Ilo exceptions, AxisFault to IloOptimServerConnectionException with the service URL, SSL
 * handshake failures to IloCertificateHandshakeException and other RemoteExceptions to
 * RuntimeException.
 */
package ilog.odms.optimserver.job.ws.client;

import ilog.odms.base.ws.client.IloBaseManagerWebService;
import ilog.odms.common.IloCertificateHandshakeException;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;
import ilog.odms.optimserver.job.IloIllegalJobStatusException;
import ilog.odms.optimserver.job.IloJobInteractionException;
import ilog.odms.optimserver.job.IloJobManager;
import ilog.odms.optimserver.job.IloJobMessage;
import ilog.odms.optimserver.job.IloJobProgressItem;
import ilog.odms.optimserver.job.IloJobSummary;
import ilog.odms.optimserver.job.IloUnknownJobAttachmentException;
import ilog.odms.optimserver.job.IloUnknownJobException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;

/**
 * This class provides the facility of communication with the Job manager
 * through web services. It provides methods for submitting, interacting
 * with, aborting, deleting and querying jobs, among other capabilities.
 */
public class IloJobManagerWebService extends IloBaseManagerWebService<JobManagerStub> implements IloJobManager {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public static final String WEBSERVICE_PATH_OPTIMSERVER = "optimserver";

	private final long _defaultTimeoutInMillis = 60000L;

	/**
	 * Creates a web service client without a server URL.
	 */
	public IloJobManagerWebService() {
		super();
	}

	/**
	 * Connect to a remote deployment whose ODME server is reachable at the
	 * specified URL.
	 * 
	 * @param odmeServerURL
	 *            URL to reach the ODME server
	 */
	public IloJobManagerWebService(String odmeServerURL) {
		// Passes null as the additional properties, so the base class gets only the URL.
		this(odmeServerURL, null);
	}

	public IloJobManagerWebService(String odmeServerURL, Properties additionalProps) {
		super(odmeServerURL, additionalProps);
	}

	/* (non-Javadoc)
	 * @see ilog.odms.base.ws.client.IloBaseManagerWebService#modifyServiceClientOptions(org.apache.axis2.client.Options)
	 */
	@Override
	protected void modifyServiceClientOptions(Options options) {
		// The base class's option changes are applied first, then HTTP client reuse is switched on
		// for the same Options object.
		super.modifyServiceClientOptions(options);
		enableHTTPClientReuse(options);
	}

	/* (non-Javadoc)
	 * @see ilog.odms.base.ws.client.IloBaseManagerWebService#createStub(java.lang.String)
	 */
	@Override
	protected JobManagerStub createStub(String serviceURL) throws AxisFault {
		// Returns a new stub bound to the given URL; an AxisFault from its construction propagates
		// to the caller unchanged.
		return new JobManagerStub(serviceURL);
	}
	
	/* (non-Javadoc)
	 * @see ilog.odms.base.ws.client.IloBaseManagerWebService#getServicePath()
	 */
	@Override
	protected String getServicePath() {
		return WEBSERVICE_PATH_OPTIMSERVER;
	}
	
    /* (non-Javadoc)
     * @see ilog.odms.base.ws.client.IloBaseManagerWebService#getServiceName()
     */
    @Override
    protected String getServiceName() {
        return "JobManager";
    }

	/* (non-Javadoc)
	 * @see ilog.odms.optimserver.job.IloJobManager#checkConnection(boolean)
	 */
	@Override
	public long checkConnection(boolean checkDB) throws IOException {
		// The checkDB flag is forwarded as is, and the result is the nano-time value taken from
		// the server's response.
		JobManagerStub.CheckConnection req = new JobManagerStub.CheckConnection();
		req.setCheckDB(checkDB);
		try {
			JobManagerStub.CheckConnectionResponse resp = getStub().checkConnection(req);
			return resp.getNanoTime();
		} catch (org.apache.axiom.om.OMException e) {
			// Only an OMException caused by SSLHandshakeException becomes
			// IloCertificateHandshakeException; any other OMException is rethrown unchanged.
			// AxisFault, being an IOException, is not caught here and leaves through the throws
			// clause.
			if (e.getCause () instanceof javax.net.ssl.SSLHandshakeException) {
				throw new IloCertificateHandshakeException(e.getCause());
			} else
				throw e;
		} 
	}
	
	/**
	 * Sends the archive checksum and the wrapped parameters and returns the job id from the reply.
	 * Because wrap casts every key and value to String, a map holding other types fails with
	 * ClassCastException before any request is sent.
	 */
	@Override
	public String submit(String archiveChecksum, Map jobParameters)
	throws IloArchiveNotDeployedException {
		JobManagerStub.Submit submit = new JobManagerStub.Submit();
		submit.setArchiveChecksum(archiveChecksum);
		submit.setParameterType(wrap(jobParameters));
		try {
			return getStub().submit(submit).getJobId();
		} catch (ArchiveNotDeployedFaultMessage e) {
			// The fault payload is not read, so the thrown exception carries no server detail.
			throw new IloArchiveNotDeployedException();
		} catch (AxisFault e) {
			// This catch must stay ahead of RemoteException, which AxisFault extends; otherwise it
			// would be unreachable and the class would not compile.
			throw new IloOptimServerConnectionException(e, getServiceURL());
		} catch (org.apache.axiom.om.OMException e) {
			if (e.getCause () instanceof javax.net.ssl.SSLHandshakeException) {
				throw new IloCertificateHandshakeException(e.getCause());
			} else
				throw e;
		} catch (RemoteException e) {
			// Any remaining RemoteException is wrapped unchecked, because submit declares only
			// IloArchiveNotDeployedException.
			throw new RuntimeException(e);
		}
	}

	/* (non-Javadoc)
	 * @see ilog.odms.optimserver.job.IloJobManager#submit(java.lang.String, java.lang.String, java.util.Map)
	 */
	@Override
	public String submit(String parentJob, String archiveChecksum,
			Map jobParameters) throws IloArchiveNotDeployedException {
		JobManagerStub.Submit submit = new JobManagerStub.Submit();
		submit.setArchiveChecksum(archiveChecksum);
		// The parent id is written into the caller's own map under odme.internal.parent before
		// wrapping. The caller therefore sees the extra entry afterwards, an existing value under
		// that key is replaced, and an unmodifiable map throws UnsupportedOperationException here.
		jobParameters.put("odme.internal.parent", parentJob);
		submit.setParameterType(wrap(jobParameters));
		try {
			return getStub().submit(submit).getJobId();
		} catch (ArchiveNotDeployedFaultMessage e) {
			throw new IloArchiveNotDeployedException();
		} catch (AxisFault e) {
			throw new IloOptimServerConnectionException(e, getServiceURL());
		} catch (org.apache.axiom.om.OMException e) {
			if (e.getCause () instanceof javax.net.ssl.SSLHandshakeException) {
				throw new IloCertificateHandshakeException(e.getCause());
			} else
				throw e;
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sends the interaction parameters and the timeout in seconds unchanged; nothing is returned
	 * on success.
	 */
	@Override
	public void interact(String jobId, Map interactParameters,
			int interactTimeoutInSeconds) throws IloUnknownJobException,
			IloJobInteractionException {
		JobManagerStub.Interact interact = new JobManagerStub.Interact();
		interact.setJobId(jobId);
		interact.setParameterType(wrap(interactParameters));
		interact.setInteractTimeoutInSeconds(interactTimeoutInSeconds);
		try {
			getStub().interact(interact);
		} catch (UnknownJobFaultMessage e) {
			// Both typed faults are rebuilt from the job id alone, and their payloads are dropped.
			throw new IloUnknownJobException(jobId);
		} catch (JobInteractionFaultMessage e) {
			throw new IloJobInteractionException(jobId);
		} catch (AxisFault e) {
			throw new IloOptimServerConnectionException(e, getServiceURL());
		} catch (org.apache.axiom.om.OMException e) {
			if (e.getCause () instanceof javax.net.ssl.SSLHandshakeException) {
				throw new IloCertificateHandshakeException(e.getCause());
			} else
				throw e;
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * Only transport errors are translated here; no job-specific fault is caught, so delete
	 * declares no checked exception.
	 */
	@Override
	public void delete(String jobId) {
		JobManagerStub.Delete delete = new JobManagerStub.Delete();
		delete.setJobId(jobId);
		try {
			getStub().delete(delete);
		} catch (AxisFault e) {
			throw new IloOptimServerConnectionException(e, getServiceURL());
		} catch (org.apache.axiom.om.OMException e) {
			if (e.getCause () instanceof javax.net.ssl.SSLHandshakeException) {
				throw new IloCertificateHandshakeException(e.getCause());
			} else
				throw e;
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void abort(String jobId) throws IloUnknownJobException,
			IloIllegalJobStatusException {
		JobManagerStub.Abort param = new JobManagerStub.Abort();
		param.setJobId(jobId);
		try {
			getStub().abort(param);
		} catch (UnknownJobFaultMessage e) {
			throw new IloUnknownJobException(jobId);
		} catch (IllegalJobStatusFaultMessage e) {
			// The second argument is null because nothing is read from the fault payload.
			throw new IloIllegalJobStatusException(jobId, null);
		} catch (AxisFault e) {
			throw new IloOptimServerConnectionException(e, getServiceURL());
		} catch (org.apache.axiom.om.OMException e) {
			if (e.getCause () instanceof javax.net.ssl.SSLHandshakeException) {
				throw new IloCertificateHandshakeException(e.getCause());
			} else
				throw e;
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public IloJobSummary getJobSummary(String jobId)
			throws IloUnknownJobException {
		JobManagerStub.GetJobSummary getjs = new JobManagerStub.GetJobSummary();
		getjs.setJobId(jobId);
		try {
			// The reply's summary element is converted field by field through
			// unwrap(JobSummaryType_type0).
			return unwrap(getStub().getJobSummary(getjs).getJobSummaryType());
		} catch (UnknownJobFaultMessage e) {
			throw new IloUnknownJobException(jobId);
		} catch (AxisFault e) {
			throw new IloOptimServerConnectionException(e, getServiceURL());
		} catch (org.apache.axiom.om.OMException e) {
			if (e.getCause () instanceof javax.net.ssl.SSLHandshakeException) {
				throw new IloCertificateHandshakeException(e.getCause());
			} else
				throw e;
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public IloJobProgressItem[] getProgress(String jobId, long fromTime, int maxItemCount)
			throws IloUnknownJobException, IloIllegalJobStatusException {
		JobManagerStub.GetProgress getp = new JobManagerStub.GetProgress();
		getp.setJobId(jobId);
		// fromTime and maxItemCount are passed to the server unchanged.
		getp.setFromTime(fromTime);
		getp.setMaxItemCount(maxItemCount);
		try {
			JobManagerStub.GetProgressResponse response = getStub().getProgress(getp);
			JobManagerStub.ProgressItemType_type0[] items = response.getProgressItemType();
			// A null item array yields an empty result array rather than null. For example, three
			// items give a three-element array filled in the same order.
			IloJobProgressItem[] results = new IloJobProgressItem[items == null ? 0
					: items.length];
			for (int resultIndex = 0; resultIndex < results.length; resultIndex++) {
				results[resultIndex] = new IloJobProgressItem();
				// A createdAt of -1 becomes a null date; any other value becomes a Date.
				results[resultIndex].setCreatedAt(unwrapDate(items[resultIndex].getCreatedAt()));
				// unwrap always returns a map, so a null parameter array becomes an empty map
				// rather than null.
				results[resultIndex].setParameters(unwrap(items[resultIndex]
						.getParameterType()));
			}
			return results;
		} catch (UnknownJobFaultMessage e) {
			throw new IloUnknownJobException(jobId);
		} catch (IllegalJobStatusFaultMessage e) {
			throw new IloIllegalJobStatusException(jobId, null);
		} catch (AxisFault e) {
			throw new IloOptimServerConnectionException(e, getServiceURL());
		} catch (org.apache.axiom.om.OMException e) {
			if (e.getCause () instanceof javax.net.ssl.SSLHandshakeException) {
				throw new IloCertificateHandshakeException(e.getCause());
			} else
				throw e;
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public IloJobMessage[] getMessages(String jobId)
			throws IloUnknownJobException {
		JobManagerStub.GetMessages getp = new JobManagerStub.GetMessages();
		getp.setJobId(jobId);
		try {
			JobManagerStub.GetMessagesResponse response = getStub().getMessages(getp);
			JobManagerStub.JobMessageType_type0[] items = response.getJobMessageType();
			// Same null handling as getProgress: no messages give an empty array, and each entry
			// copies its timestamp through unwrapDate and its text as is.
			IloJobMessage[] results = new IloJobMessage[items == null ? 0
					: items.length];
			for (int resultIndex = 0; resultIndex < results.length; resultIndex++) {
				results[resultIndex] = new IloJobMessage();
				results[resultIndex].setCreatedAt(unwrapDate(items[resultIndex]
						.getCreatedAt()));
				results[resultIndex].setText(items[resultIndex].getText());
			}
			return results;
		} catch (UnknownJobFaultMessage e) {
			throw new IloUnknownJobException(jobId);
		} catch (AxisFault e) {
			throw new IloOptimServerConnectionException(e, getServiceURL());
		} catch (org.apache.axiom.om.OMException e) {
			if (e.getCause () instanceof javax.net.ssl.SSLHandshakeException) {
				throw new IloCertificateHandshakeException(e.getCause());
			} else
				throw e;
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public IloJobSummary[] list(String archiveChecksum) {
		JobManagerStub.List list = new JobManagerStub.List();
		list.setArchiveChecksum(archiveChecksum);
		try {
			JobManagerStub.ListResponse response = getStub().list(list);

			JobManagerStub.JobSummaryType_type0[] jobs = response.getJobSummaryType();
			// A null job array in the reply becomes an empty summaries array.
			IloJobSummary[] summaries = new IloJobSummary[jobs == null ? 0
					: jobs.length];
			for (int jobIndex = 0; jobIndex < summaries.length; jobIndex++)
				summaries[jobIndex] = unwrap(jobs[jobIndex]);
			return summaries;
		} catch (AxisFault e) {
			throw new IloOptimServerConnectionException(e, getServiceURL());
		} catch (org.apache.axiom.om.OMException e) {
			if (e.getCause () instanceof javax.net.ssl.SSLHandshakeException) {
				throw new IloCertificateHandshakeException(e.getCause());
			} else
				throw e;
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}
	
	// -1 stands for an unset date
	private Date unwrapDate(long value) {
		// Only -1 maps to null. For example, 0 gives a Date at the epoch start, and other negative
		// values give dates before it.
		return value == -1 ? null : new Date(value);
	}
	
	/**
	 * Builds an IloJobSummary from the reply element: the parameter array becomes a map, the four
	 * timestamps go through unwrapDate, and the retry count and last failure fields are copied as
	 * is.
	 */
	private IloJobSummary unwrap(JobManagerStub.JobSummaryType_type0 jobS) {
		return new IloJobSummary(jobS.getJobId(),
				jobS.getArchiveChecksum(), unwrap(jobS.getParameterType()),
				jobS.getStatus(), unwrapDate(jobS.getCreatedAt()),
				unwrapDate(jobS.getStartedAt()), unwrapDate(jobS.getLastPingedAt()), 
				unwrapDate(jobS.getEndedAt()),
				jobS.getRetryCount(), jobS.getLastFailureType(), 
				jobS.getLastFailureMessage());
	}
	
	/**
	 * Returns a new HashMap on each call, and a null array gives an empty map. When two entries
	 * share a name the later one wins, so [x=1, x=2] gives {x=2}.
	 */
	private Map unwrap(JobManagerStub.ParameterType_type0[] parameters) {
		Map jobParameters = new HashMap();
		if (parameters != null)
			for (int paramIndex = 0; paramIndex < parameters.length; paramIndex++)
				jobParameters.put(parameters[paramIndex].getName(),
						parameters[paramIndex].getValue());
		return jobParameters;
	}
	
	/**
	 * The array is sized to the map's size and filled in the order of its key set, so {a=1, b=2}
	 * gives two pairs ordered as the map iterates. A null map fails at size() with
	 * NullPointerException.
	 */
	private JobManagerStub.ParameterType_type0[] wrap(Map jobParameters) {
		JobManagerStub.ParameterType_type0[] parameters = new JobManagerStub.ParameterType_type0[jobParameters
				.size()];
		int i = 0;
		// The index i advances in the loop update together with the iterator, so slot i holds the
		// i-th key.
		for (Iterator keys = jobParameters.keySet().iterator(); keys.hasNext(); i++) {
			JobManagerStub.ParameterType_type0 param = new JobManagerStub.ParameterType_type0();
			param.setName((String) keys.next());
			// The value is read back from the map using the key just stored as the name.
			param.setValue((String) jobParameters.get(param.getName()));
			parameters[i] = param;
		}
		return parameters;
	}

	/* (non-Javadoc)
	 * @see ilog.odms.optimserver.job.IloJobManager#getJobAttachmentContent(java.lang.String, java.lang.String)
	 */
	@Override
	public InputStream getJobAttachmentContent(String jobId, String attachmentId)
	    throws IloUnknownJobException, IloUnknownJobAttachmentException
	{
	    JobManagerStub.GetJobAttachmentContent request;
	    request = new JobManagerStub.GetJobAttachmentContent();
	    request.setJobId(jobId);
	    request.setAttachmentId(attachmentId);
	    try {
	        JobManagerStub.GetJobAttachmentContentResponse response;
	        response = getStub().getJobAttachmentContent(request);
	        // The attachment's stream is wrapped in a BufferedInputStream and handed to the
	        // caller, who must close it. An IOException from getInputStream is caught below.
	        return new BufferedInputStream(response.getAttachment().getInputStream());
	    } catch (UnknownJobFaultMessage juf) {
	        throw new IloUnknownJobException(jobId);
	    } catch (EmptyJobAttachmentContentFaultMessage aeu) {
	        /* Some attachments exist but have no content. */
	        return new ByteArrayInputStream(new byte[0]);
	    } catch (UnknownJobAttachmentContentFaultMessage acu) {
	        // An unknown attachment is reported with both ids. An existing attachment with no
	        // content instead yields an empty stream.
	        throw new IloUnknownJobAttachmentException(jobId, attachmentId);
	    } catch (AxisFault e) {
	        throw new IloOptimServerConnectionException(e, getServiceURL());
	    } catch (org.apache.axiom.om.OMException e) {
	        if (e.getCause() instanceof javax.net.ssl.SSLHandshakeException) {
	            throw new IloCertificateHandshakeException(e.getCause());
	        } else {
	            throw e;
	        }
        } catch (RemoteException e) {
            // RemoteException is caught after AxisFault, its subclass, and before IOException, its
            // superclass; reversing either pair would not compile.
            throw new RuntimeException(e);
        } catch (IOException e) {
            // Any other IOException, such as one from opening the attachment stream, is wrapped
            // unchecked, because the method declares only job and attachment exceptions.
            throw new RuntimeException(e);
	    }

	}

}
