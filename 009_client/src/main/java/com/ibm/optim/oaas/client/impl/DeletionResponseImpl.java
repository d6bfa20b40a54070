package com.ibm.optim.oaas.client.impl;

/**
 * Body of a delete that reports its outcome: {"status":"DELETED"}.
 */
public class DeletionResponseImpl {

	private DeletionStatus status;

	public DeletionStatus getStatus() {
		return status;
	}

	public void setStatus(DeletionStatus status) {
		this.status = status;
	}
}
