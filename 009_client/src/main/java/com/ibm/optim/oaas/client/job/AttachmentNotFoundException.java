package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.impl.JobMessageCodes;

/**
 * Thrown when one of the job attachment operations is invoked against unknown attachment (id)
 */
public class AttachmentNotFoundException extends JobException {

	private static final long serialVersionUID = 1L;

	private String jobid;
	
	private String attid;
	
	/**
	 * Message parameters are the job id then the attachment id, in that order; the cause carries
	 * the underlying service failure.
	 */
	public AttachmentNotFoundException(String jobid, String attid, OperationException cause) {
		super(JobMessageCodes.AKCJC5102E_ATTACHMENT_NOT_FOUND_EXCEPTION.name(), cause, new Object[] {jobid,attid});
		this.jobid = jobid;
		this.attid = attid;
	}
	
	/**
	 * Same parameter order as the other constructor, but with no cause attached.
	 */
	public AttachmentNotFoundException(String jobid, String attid) {
		super(JobMessageCodes.AKCJC5102E_ATTACHMENT_NOT_FOUND_EXCEPTION.name(), jobid, attid);
		this.jobid = jobid;
		this.attid = attid;
	}

	/**
	 * @return the id of the job
	 */
	public String getJobId() {
		return jobid;
	}

	/**
	 * @return the id of the attachment
	 */
	public String getAttachmentId() {
		return attid;
	}

	/* (non-Javadoc)
	 * @see com.ibm.optim.oaas.client.OperationException#getRestStatusCode()
	 */
	@Override
	public int getRestStatusCode() {
		// Always reported as HTTP 404, whichever constructor built the exception.
		return 404;
	}
}
