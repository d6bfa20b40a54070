/*
 * Tells whether an attachment is supplied to a job or produced by it.
 */
package com.ibm.optim.oaas.client.job.model;

public enum JobAttachmentType {
	OUTPUT_ATTACHMENT,
	INPUT_ATTACHMENT
}
