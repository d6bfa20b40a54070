package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.impl.JobMessageCodes;

/**
 * Thrown when the JobCreationData.application attachment
 * has an invalid content, that is either it is empty or not a valid value for
 * the target job type.
 */
public class InvalidApplicationException extends ValidationException {

	private static final long serialVersionUID = -1L;

	/**
	 * The params array is passed through unchanged as the message arguments, next to the cause.
	 */
	public InvalidApplicationException(Object[] params, OperationException cause) {
		super(JobMessageCodes.AKCJC5121E_INVALID_APPLICATION_EXCEPTION.name(), cause, params);
	}
	
	/**
	 * The job type is the only message argument.
	 */
	public InvalidApplicationException(String jobtype) {
		super(JobMessageCodes.AKCJC5121E_INVALID_APPLICATION_EXCEPTION.name(), jobtype);
	}

}
