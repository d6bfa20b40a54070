package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.impl.JobMessageCodes;

/**
 * Thrown when the JobAttachmentCreationData corresponding to an uploaded
 * attachment:
 * 
 * - has an empty contents or no name
 * 
 * or the JobCreationData corresponding to a job:
 * 
 * - does not contain an attachment with role=input
 * 
 * - does not contain an attachment with role=application
 * 
 * - contains more than one attachment with role=application
 * 
 * - contains other attachments than those with role=input or role=application
 */
public class InvalidAttachmentsException extends ValidationException {

	private static final long serialVersionUID = -1L;

	public InvalidAttachmentsException(Object[] params, OperationException cause) {
		super(JobMessageCodes.AKCJC5122E_INVALID_ATTACHMENTS_EXCEPTION.name(), cause, params);
	}
	
	/**
	 * The job type is the only message argument, so the message cannot tell which of the
	 * attachment rules above was broken.
	 */
	public InvalidAttachmentsException(String jobtype) {
		super(JobMessageCodes.AKCJC5122E_INVALID_ATTACHMENTS_EXCEPTION.name(), jobtype);
	}
}
