package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.http.HttpClientFactory;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobClientBuilder;

import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Builds job clients for a service URL and client id (and secret); the HTTP client is the default
 * one unless another is given.
 */
public class JobClientBuilderImpl implements JobClientBuilder {

	private final String baseURL;

	private final String clientid;

	private final String secret;

	private CloseableHttpClient httpClient;

	public JobClientBuilderImpl(String baseURL, String clientid, String secret) {
		this.baseURL = baseURL;
		this.clientid = clientid;
		this.secret = secret;
	}

	@Override
	public JobClientBuilder http(CloseableHttpClient httpClient) {
		this.httpClient = httpClient;
		return this;
	}

	@Override
	public JobClient build() {
		return new JobClientImpl(httpClient != null ? httpClient : HttpClientFactory.createDefault(),
				baseURL, clientid, secret);
	}
}
