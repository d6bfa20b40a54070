package com.ibm.optim.oaas.client.http;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Factory of the HTTP clients that job clients send their requests with.
 */
public class HttpClientFactory {

	/**
	 * Pooled connections are shared by the executor's threads, so the pool allows one connection a
	 * thread.
	 */
	private static final int MAX_CONNECTIONS = 20;

	/**
	 * @return a new HTTP client that uses the system's proxy settings
	 */
	public static CloseableHttpClient createDefault() {
		return HttpClients.custom()
				.useSystemProperties()
				.setMaxConnPerRoute(MAX_CONNECTIONS)
				.setMaxConnTotal(MAX_CONNECTIONS)
				.build();
	}
}
