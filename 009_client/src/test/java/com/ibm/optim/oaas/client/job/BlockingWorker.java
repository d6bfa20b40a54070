package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.processor.ProcessorException;
import com.ibm.optim.oaas.processor.job.JobSolveStatus;
import com.ibm.optim.oaas.processor.worker.IWorker;
import com.ibm.optim.oaas.processor.worker.IWorkerContext;
import com.ibm.optim.oaas.processor.worker.WorkerProcessingException;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** A worker that runs until it is stopped or its thread is interrupted (killed). */
class BlockingWorker implements IWorker {

	private final CountDownLatch stopped = new CountDownLatch(1);

	@Override
	public void setWorkerContext(IWorkerContext context) {
	}

	@Override
	public JobSolveStatus process(String dispatcherGuid, Map<String, String> options) throws ProcessorException {
		try {
			stopped.await();
			return JobSolveStatus.UNKNOWN;
		} catch (InterruptedException e) {
			throw new WorkerProcessingException("killed", true, null);
		}
	}

	@Override
	public JobSolveStatus stop() {
		stopped.countDown();
		return JobSolveStatus.UNKNOWN;
	}
}
