package com.ibm.optim.oaas.client.job;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.optim.oaas.client.OaasException;

import org.junit.jupiter.api.Test;

/** Credentials from the cloud environment's VCAP_SERVICES. */
class JobClientFactoryTest {

	static final String VCAP = "{\"user-provided\":[{\"name\":\"other\",\"label\":\"user-provided\",\"credentials\":{}}],"
			+ "\"docplexcloud\":[{\"name\":\"Solver\",\"label\":\"DOcplexCloud\","
			+ "\"credentials\":{\"url\":\"http://127.0.0.1:1/\",\"client_id\":\"abc\",\"subscriptionId\":\"s1\"}}]}";

	@Test
	void credentialsAreFoundByNameOrLabel() throws Exception {
		assertArrayEquals(new String[] { "http://127.0.0.1:1/", "abc", "s1" }, JobClientFactory.getBluemixCredentials(VCAP, "SOLVER"));
		assertArrayEquals(new String[] { "http://127.0.0.1:1/", "abc", "s1" }, JobClientFactory.getBluemixCredentials(VCAP, null));
		OaasException e = assertThrows(OaasException.class, () -> JobClientFactory.getBluemixCredentials(VCAP, "other"));
		assertEquals("AKCJC5060E: No service of VCAP_SERVICES whose name matches other has credentials with a url and a client_id.",
				e.getMessage());
	}
}
