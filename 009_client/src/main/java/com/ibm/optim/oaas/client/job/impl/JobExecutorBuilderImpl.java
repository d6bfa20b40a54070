package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.job.JobExecutor;
import com.ibm.optim.oaas.client.job.JobExecutorBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Builds job executors; each setting keeps its JobExecutorBuilder default until set.
 */
public class JobExecutorBuilderImpl implements JobExecutorBuilder {

	private int threads = DEFAULT_THREADS;
	private long interval = DEFAULT_INTERVAL;
	private long timeout = DEFAULT_TIMEOUT;
	private ExecutorService service;
	private int retry = DEFAULT_RETRY;
	private long retryDelay = DEFAULT_RETRY_DELAY;

	@Override
	public JobExecutorBuilder threads(int n) {
		this.threads = n;
		return this;
	}

	@Override
	public JobExecutorBuilder interval(long n, TimeUnit units) {
		this.interval = n < 0 ? n : units.toMillis(n);
		return this;
	}

	@Override
	public JobExecutorBuilder timeout(long n, TimeUnit units) {
		this.timeout = n < 1 ? n : units.toMillis(n);
		return this;
	}

	@Override
	public JobExecutorBuilder service(ExecutorService service) {
		this.service = service;
		return this;
	}

	@Override
	public JobExecutorBuilder retry(int n) {
		this.retry = n;
		return this;
	}

	@Override
	public JobExecutorBuilder retryDelay(long n, TimeUnit units) {
		this.retryDelay = units.toMillis(n);
		return this;
	}

	@Override
	public JobExecutor build() {
		return new JobExecutorImpl(service != null ? service : Executors.newFixedThreadPool(threads),
				interval, timeout, retry, retryDelay);
	}
}
