package ilog.odms.base.ws.client;

import java.util.Map;
import java.util.Properties;

import javax.net.ssl.X509TrustManager;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.Stub;

/**
 * Base of the clients of a server's web service: it keeps the server URL, the credential and the
 * connection properties, and makes the stub of the service on first use.
 * The service is at SERVER_URL/servicePath/serviceName. Properties: WS.TIMEOUT_IN_MS, the time out
 * of a call; WS.AXIS.name, the Axis2 client option name; HTTP.AXIS.userName and
 * HTTP.AXIS.password, the credential.
 * 
 * @param <S> the type of the stub
 */
public abstract class IloBaseManagerWebService<S> {

	public static final String WS_TIMEOUT_IN_MS = "WS.TIMEOUT_IN_MS";

	public static final String WS_AXIS_PREFIX = "WS.AXIS.";

	public static final String HTTP_USER_NAME = "HTTP.AXIS.userName";

	public static final String HTTP_PASSWORD = "HTTP.AXIS.password";

	private final Properties properties = new Properties();

	private String serverURL;

	private S stub;

	protected abstract S createStub(String serviceURL) throws AxisFault;

	protected abstract String getServicePath();

	protected abstract String getServiceName();

	public void addProperties(Properties props) {
		if (props != null) {
			properties.putAll(props);
		}
	}

	/**
	 * Points the client at a server, with a credential (a null login keeps the one of the
	 * properties). The trust manager, for a server on https, is not used: no transport of the
	 * stubs here checks certificates.
	 */
	public IloBaseManagerWebService<S> setServiceURL(String server_url, String login, String password,
			X509TrustManager trust_manager, Properties props) {
		serverURL = server_url.endsWith("/") ? server_url.substring(0, server_url.length() - 1) : server_url;
		addProperties(props);
		if (login != null) {
			properties.setProperty(HTTP_USER_NAME, login);
			properties.setProperty(HTTP_PASSWORD, password);
		}
		stub = null;
		return this;
	}

	public String getServiceURL() {
		return serverURL + "/" + getServicePath() + "/" + getServiceName();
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
}
