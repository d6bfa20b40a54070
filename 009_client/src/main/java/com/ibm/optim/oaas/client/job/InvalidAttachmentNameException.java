package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.impl.JobMessageCodes;

/**
 * Thrown when the name of the JobAttachmentCreationData corresponding to an
 * uploaded attachment is:
 * 
 * 1)too long (using more characters than 64 for most job types, and 252 for the
 * mpsmodel job type)
 * 
 * 2)invalid, because it contains a reserved character which can is used to
 * separate multiple attachment names (space)
 */
public class InvalidAttachmentNameException extends ValidationException {

	private static final long serialVersionUID = -1L;

	public InvalidAttachmentNameException(Object[] params, OperationException cause) {
		super(JobMessageCodes.AKCJC5129E_INVALID_ATTACHMENT_NAME_EXCEPTION.name(), cause, params);
	}
	
	/**
	 * Arguments go in order: name, maximum length boxed to Integer, reserved characters. The limit
	 * depends on the job type, such as 64 or 252.
	 */
	public InvalidAttachmentNameException(String name, int maxNameLength, String reservedCharacters) {
		super(
				JobMessageCodes.AKCJC5129E_INVALID_ATTACHMENT_NAME_EXCEPTION.name(), 
				name, Integer.valueOf(maxNameLength), reservedCharacters
		);
	}

}
