package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.impl.JobMessageCodes;

/**
 * Thrown when the JobAttachmentCreationData corresponding to an uploaded attachment has an empty content field
 */
public class EmptyAttachmentException extends ValidationException {

	private static final long serialVersionUID = 1L;

	/**
	 * The params array is passed through unchanged as the message arguments, next to the cause.
	 */
	public EmptyAttachmentException(Object[] params, OperationException cause) {
		super(JobMessageCodes.AKCJC5130E_EMPTY_ATTACHMENT_EXCEPTION.name(), cause, params);
	}
	
	/**
	 * The attachment id is the only message argument.
	 */
	public EmptyAttachmentException(String attid) {
		super(JobMessageCodes.AKCJC5130E_EMPTY_ATTACHMENT_EXCEPTION.name(), attid);
	}

}
