package com.ibm.optim.oaas.client.impl;

/**
 * What the service did on a delete that answers with a body.
 */
public enum DeletionStatus {
	DELETED
}
