package ilog.odms.base.ws.client;

import java.net.URI;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.X509TrustManager;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.Stub;

/**
 * Base of the clients of a server's web service: it keeps the service location, the credential
 * and the connection properties, and makes the stub of the service on first use.
 * A server at ODME_URL holds its services at ODME_URL/servicePath/serviceName; the service
 * location is ODME_URL/servicePath. Properties: WS.TIMEOUT_IN_MS, the time out of a call;
 * WS.AXIS.name, the Axis2 client option name; HTTP.AXIS.userName and HTTP.AXIS.password, the
 * credential.
 * 
 * @param <S> the type of the stub
 */
public abstract class IloBaseManagerWebService<S> {

	public static final String WS_TIMEOUT_IN_MS = "WS.TIMEOUT_IN_MS";

	public static final String WS_AXIS_PREFIX = "WS.AXIS.";

	public static final String HTTP_USER_NAME = "HTTP.AXIS.userName";

	public static final String HTTP_PASSWORD = "HTTP.AXIS.password";

	/** The query parameter of a server URL that accepts its certificate whatever it is. */
	public static final String AUTO_ACCEPT = "autoAccept";

	/** A trust manager that accepts every certificate. */
	public static final X509TrustManager TRUST_ALL_CERTIFICATES = new X509TrustManager() {
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	};

	private final Properties properties = new Properties();

	private String serviceLocation;

	private S stub;

	protected IloBaseManagerWebService() {
	}

	/**
	 * A client of the service of the server at odmeServerURL (none yet when null).
	 */
	protected IloBaseManagerWebService(String odmeServerURL, Properties additionalProps) {
		if (odmeServerURL == null) {
			addProperties(additionalProps);
		} else {
			setupODMEServerURL(odmeServerURL, null, additionalProps);
		}
	}

	protected abstract S createStub(String serviceURL) throws AxisFault;

	protected abstract String getServicePath();

	protected abstract String getServiceName();

	/**
	 * Whether the server URL asks to accept the server's certificate, whatever it is: its query
	 * holds autoAccept or autoAccept=true.
	 */
	public static boolean isAutoAccept(URI serverURI) {
		String query = serverURI.getQuery();
		if (query != null) {
			for (String parameter : query.split("&")) {
				if (parameter.equals(AUTO_ACCEPT) || parameter.equalsIgnoreCase(AUTO_ACCEPT + "=true")) {
					return true;
				}
			}
		}
		return false;
	}

	public void addProperties(Properties props) {
		if (props != null) {
			properties.putAll(props);
		}
	}

	/**
	 * Points the client at the service of the server at odmeServerURL.
	 */
	public IloBaseManagerWebService<S> setupODMEServerURL(String odmeServerURL, X509TrustManager trust_manager,
			Properties props) {
		return setServiceURL(odmeServerURL + (odmeServerURL.endsWith("/") ? "" : "/") + getServicePath(), trust_manager,
				props);
	}

	/**
	 * Points the client at a service location, with a credential (a null login keeps the one of
	 * the properties).
	 */
	public IloBaseManagerWebService<S> setServiceURL(String service_location, String login, String password,
			X509TrustManager trust_manager, Properties props) {
		setServiceURL(service_location, trust_manager, props);
		if (login != null) {
			properties.setProperty(HTTP_USER_NAME, login);
			properties.setProperty(HTTP_PASSWORD, password);
		}
		return this;
	}

	/**
	 * Points the client at a service location, the credential in the properties. The trust
	 * manager, for a server on https, is not used: no transport of the stubs here checks
	 * certificates.
	 */
	public IloBaseManagerWebService<S> setServiceURL(String service_location, X509TrustManager trust_manager,
			Properties props) {
		serviceLocation = service_location.endsWith("/")
				? service_location.substring(0, service_location.length() - 1) : service_location;
		addProperties(props);
		stub = null;
		return this;
	}

	public String getServiceURL() {
		return serviceLocation + "/" + getServiceName();
	}

	protected synchronized S getStub() throws AxisFault {
		if (stub == null) {
			stub = createStub(getServiceURL());
			if (stub instanceof Stub) {
				modifyServiceClientOptions(((Stub) stub)._getServiceClient().getOptions());
			}
		}
		return stub;
	}

	/**
	 * Applies the properties to the options of an Axis2 stub.
	 */
	protected void modifyServiceClientOptions(Options options) {
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			String key = entry.getKey().toString();
			if (key.startsWith(WS_AXIS_PREFIX)) {
				options.setProperty(key.substring(WS_AXIS_PREFIX.length()), entry.getValue());
			}
		}
		if (properties.getProperty(WS_TIMEOUT_IN_MS) != null) {
			options.setTimeOutInMilliSeconds(Long.parseLong(properties.getProperty(WS_TIMEOUT_IN_MS)));
		}
		if (properties.getProperty(HTTP_USER_NAME) != null) {
			options.setUserName(properties.getProperty(HTTP_USER_NAME));
			options.setPassword(properties.getProperty(HTTP_PASSWORD));
		}
	}

	/**
	 * Lets the calls of the stub share one HTTP client.
	 */
	protected void enableHTTPClientReuse(Options options) {
		options.setProperty("REUSE_HTTP_CLIENT", Boolean.TRUE);
	}
}
