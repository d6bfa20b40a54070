package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.impl.JobMessageCodes;

/**
 * Thrown when the JobAttachmentCreationData corresponding to an uploaded attachment
 * has a format which is not recognized by the service: either because it is
 * not a MIME format, or because the Job does not accept it for that specific
 * type of input or output attachment.
 */
public class FormatNotSupportedException extends ValidationException {

	private static final long serialVersionUID = -1L;

	/**
	 * The params array is passed through unchanged as the message arguments, next to the cause.
	 */
	public FormatNotSupportedException(Object[] params, OperationException cause) {
		super(JobMessageCodes.AKCJC5128E_FORMAT_NOT_SUPPORTED_EXCEPTION.name(), cause, params);
	}
	
	/**
	 * Message arguments are the job type then the rejected format, in that order.
	 */
	public FormatNotSupportedException(String jobtype, String format) {
		super(JobMessageCodes.AKCJC5128E_FORMAT_NOT_SUPPORTED_EXCEPTION.name(), jobtype, format);
	}

}
