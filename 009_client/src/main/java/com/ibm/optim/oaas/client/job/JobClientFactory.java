package com.ibm.optim.oaas.client.job;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.ibm.optim.oaas.client.OaasException;
import com.ibm.optim.oaas.client.http.HttpClientFactory;
import com.ibm.optim.oaas.client.impl.ClientMessageCodes;
import com.ibm.optim.oaas.client.job.impl.JobClientBuilderImpl;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Factory class used to create instances of JobClient.
 * 
 */
public class JobClientFactory {

	public static final String BLUEMIX_SERVICE_LABEL = "docplexcloud";
	
	private static final String BLUEMIX_PROPERTY_NAME = "name";
	private static final String BLUEMIX_PROPERTY_LABEL = "label";
	
	private static final Logger logger = Logger.getLogger(JobClientFactory.class.getName());

	/**
	 * Built once when the class loads and shared by every call; Jackson's ObjectReader is
	 * immutable and safe to use from several threads.
	 */
	private static final ObjectReader objectReader;
	
	static {
		ObjectMapper mapper = new ObjectMapper();
		objectReader = mapper.reader();
	}
	
	/**
	 * Creates a new default Job Client instance
	 * @param baseURL the base URL of the service
	 * @param clientid the client id to be passed to the service upon each invocation
	 * @return an instance of JobClient created with default JobClientBuilder
	 * @see JobClientBuilder
	 */
	public static JobClient createDefault(String baseURL, String clientid) {
		// Sets the default HTTP client explicitly. The three-argument createDefault below calls
		// build() without calling http().
		return new JobClientBuilderImpl(baseURL,clientid, null).http(HttpClientFactory.createDefault()).build();
	}
	
	/**
	 * Creates a new custom Job Client Builder instance that can be configured beyond its default settings.
	 * @param baseURL the base URL of the service
	 * @param clientid the client id to be passed to the service upon each invocation
	 * @return an instance of JobClientBuilder that can be configured with custom settings
	 */
	public static JobClientBuilder custom(String baseURL, String clientid) {
		return new JobClientBuilderImpl(baseURL, clientid, null);	
	}
	
	/**
	 * Creates a new custom Job Client Builder instance that can be configured beyond its default settings.
	 * @param baseURL the base URL of the service
	 * @param clientid the client id to be passed to the service upon each invocation
	 * @param secret the client secret to be used for basic authentication
	 * @return an instance of JobClientBuilder that can be configured with custom settings
	 */
	public static JobClientBuilder custom(String baseURL, String clientid, String secret) {
		return new JobClientBuilderImpl(baseURL, clientid, secret);	
	}	

	
	/**
	 * Creates a new default Job Client instance
	 * @param baseURL the base URL of the service
	 * @param clientid the client id to be passed to the service upon each invocation
	 * @param secret the client secret to be used for basic authentication
	 * @return an instance of JobClient created with default JobClientBuilder
	 * @see JobClientBuilder
	 */
	public static JobClient createDefault(String baseURL, String clientid, String secret) {
		return new JobClientBuilderImpl(baseURL,clientid,secret).build();
	}

	/**
	 * Returns {url, client_id} or {url, client_id, subscriptionId}. Returns null when the node is
	 * null or when url or client_id is missing or not text, since textValue() gives null for
	 * non-text nodes.
	 */
	private static String[] getBluemixCredentials(JsonNode node)  {
		if (node == null) { return null; }
		JsonNode nurl = node.get("url"), 
				 nclient_id = node.get("client_id"),
				 nsubscriptionId = node.get("subscriptionId");
		String   url = nurl != null ? nurl.textValue() : null, 
				 client_id =  nclient_id != null ? nclient_id.textValue() : null,
				 subscriptionId = nsubscriptionId != null ? nsubscriptionId.textValue() : null;
	     if (url == null || client_id == null) { return null; }
	     else if (subscriptionId != null) { 
	    	 return new String[] {url,client_id,subscriptionId};    	 
	     }
	     else {
		     return new String[] {url,client_id};    	 
	     }
	}
	
	/**
	 * Reads the VCAP_SERVICES environment variable; if it is unset or blank, the lookup ends in
	 * the missing-credentials exception.
	 */
	private static String[] getBluemixCredentials(String name) throws OaasException {
		String vcapServices = System.getenv("VCAP_SERVICES");
		return getBluemixCredentials(vcapServices, name);
	}
	
	
	/**
	 * With a name, the entry's "name" must equal it, ignoring case. With null, the lowercased
	 * "label" must start with BLUEMIX_SERVICE_LABEL, so "DocPlexCloud-x" matches.
	 */
	private static boolean matches(JsonNode node, String name) {
		if (name != null) {
			JsonNode n = node.get(BLUEMIX_PROPERTY_NAME);
			if (n != null && name.equalsIgnoreCase(n.textValue())) {
				return true;
			}
		} else {
			JsonNode n = node.get(BLUEMIX_PROPERTY_LABEL);
			if (n != null) {
				String value = n.textValue();
				if (value != null && value.toLowerCase().startsWith(JobClientFactory.BLUEMIX_SERVICE_LABEL)) {
					return true;
				}
			}
		}
		return false;		
	}
	
	/**
	 * Takes the VCAP_SERVICES text directly instead of reading the environment. Returns the first
	 * matching entry that has usable credentials, and throws if there is none.
	 */
	static String[] getBluemixCredentials(String vcapServices, String name) throws OaasException {
		if (vcapServices != null && !vcapServices.trim().isEmpty()) {
			try ( LineNumberReader reader = new LineNumberReader(new StringReader(vcapServices)) ) {
				JsonNode vcap = objectReader.readTree(reader);
				// Each top-level field is a service key; the first match in iteration order wins.
				Iterator<Map.Entry<String, JsonNode>> fields = vcap.fields();

				while ( fields.hasNext() ) {
					Map.Entry<String, JsonNode> entry = fields.next();
					if ( entry.getValue() instanceof ArrayNode ) {
						// a service key may hold an array of service entries
						ArrayNode arr = (ArrayNode) entry.getValue();
						for (Iterator<JsonNode> nodes = arr.iterator(); nodes.hasNext(); ) {
							JsonNode node = nodes.next();
							if ( matches(node, name) ) {
								String[] credentials = getBluemixCredentials( node.get("credentials") );
								// A matching entry without usable credentials does not end the
								// search; later entries are still tried.
								if ( credentials != null ) {
									return credentials;
								}
							}
						}
					} 
					// a service key may also hold a single service entry
					else if ( matches(entry.getValue(), name) ) {
						String[] credentials = getBluemixCredentials( entry.getValue().get("credentials") );
						if ( credentials != null ) {
							return credentials;
						}
					}
				}
			}
			catch (Exception e) {
				// Parse errors are only logged. Control then falls through to the throw below, so
				// callers see the missing-credentials error, not the parse error.
				logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			}
		}
		// The message gives the property searched and the expected value, such as ("label",
		// "docplexcloud*") when no name was given.
		String error = name != null ? name : JobClientFactory.BLUEMIX_SERVICE_LABEL + "*";
		Object[] args = new Object[] { name != null ? BLUEMIX_PROPERTY_NAME : BLUEMIX_PROPERTY_LABEL, error };
		// Anonymous subclass so the message code is looked up in the ClientMessageCodes bundle.
		throw new OaasException(ClientMessageCodes.AKCJC5060E_BLUEMIX_CREDENTIALS_MISSING.name(), args) {
			private static final long serialVersionUID = 1L;

			@Override
			protected String getResourceBundleName() {
				return ClientMessageCodes.class.getName();
			}
		};
	}
	
	
	/**
	 * @return a Job Client instance created with default JobClientBuilder 
	 * using the credentials stored in the Bluemix service's bindings (picks the service with label starting with JobClientFactory.BLUEMIX_SERVICE_LABEL)
	 * @throws OaasException
	 */
	public static JobClient createDefaultFromBluemix() throws OaasException {
		// A null name selects the service by label prefix instead of by name.
		return createDefaultFromBluemix(null);
	}
	
	/**
	 * @param serviceName the Bluemix service's name
	 * @return a Job Client instance created with default JobClientBuilder 
	 * using the credentials stored in the Bluemix service's bindings
	 * @throws OaasException
	 */
	public static JobClient createDefaultFromBluemix(String serviceName) throws OaasException {
		// Never null here, because the lookup throws when nothing matches. A subscriptionId at
		// index 2 is ignored.
		String credentials[] = getBluemixCredentials(serviceName);
		return new JobClientBuilderImpl(credentials[0],credentials[1],null)
				.http(HttpClientFactory.createDefault())
				.build();
	}

	/**
	 * @param serviceName the Bluemix service's name
	 * @return a Job Client Builder instance that can be configured with custom settings using the 
	 * credentials stored in the Bluemix service's bindings
	 * @throws OaasException
	 */
	public static JobClientBuilder customFromBluemix(String serviceName) throws OaasException {
		// Same lookup as createDefaultFromBluemix. The subscriptionId is dropped, and the builder
		// has no HTTP client set yet.
		String credentials[] = getBluemixCredentials(serviceName);
		return new JobClientBuilderImpl(credentials[0],credentials[1],null);
		
	}

	/**
	 * @return a Job Client Builder instance that can be configured with custom settings using the 
	 * credentials stored in the Bluemix service's bindings (picks the service with label starting with JobClientFactory.BLUEMIX_SERVICE_LABEL)
	 * @throws OaasException
	 */
	public static JobClientBuilder customFromBluemix() throws OaasException {
		return customFromBluemix(null);
	}

}
