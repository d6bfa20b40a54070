/*
 * Categories of job failure, reported through JobFailureInfo.getType().
 */
package com.ibm.optim.oaas.client.job.model;

public enum JobFailureType {
	UNKNOWN,
	INFRASTRUCTURE,
	PROCESSING
}
