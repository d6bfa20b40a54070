package com.ibm.optim.oaas.client.job;

import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Builder used to create customized instances of JobClient.
 */
public interface JobClientBuilder {

	/**
	 * @param httpClient the Http client to be used by the Job Client to send Http requests to 
	 * the service. When not specified the Job Client uses the default Http client instance 
	 * as returned by HttpClientFactory.createDefault()
     * @return the JobClientBuilder instance currently being built
	 */
	JobClientBuilder http(CloseableHttpClient httpClient);
	
	
	/**
	 * @return an instance of JobClient with the customized JobClientBuilder
	 */
	JobClient build();
	
}
