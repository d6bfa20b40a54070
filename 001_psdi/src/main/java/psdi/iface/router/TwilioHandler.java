/*
 * Sends an SMS by posting a form-encoded message request to a REST messaging API through an
 * HTTPHandler. The endpoint URL and the Basic authorization header are built from the account SID,
 * auth token and base URL properties. The payload becomes the message body, and the recipient must
 * be set with setTo before invoke.
 */
package psdi.iface.router;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.util.MXException;

public class TwilioHandler  extends BaseRouterHandler{

	private static List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>(7);
	public static final String FROM = "FROM_PHONE";
	public static final String SID = "ACCOUNT_SID";
	public static final String AUTHTOKEN = "AUTH_TOKEN";
	public static final String BASEURL = "TWILIO_BASEURL";
	private String to = null;
	static {
		
		 // Installs a JVM-wide default CookieManager that accepts all cookies, which affects every
		 // HttpURLConnection in the process once this class loads.
		 CookieHandler.setDefault(new CookieManager(null, 
				    CookiePolicy.ACCEPT_ALL));
	  
		props.add(new RouterPropsInfo("FROM_PHONE"));
		props.add(new RouterPropsInfo("ACCOUNT_SID"));
		props.add(new RouterPropsInfo("TWILIO_BASEURL"));
		props.add(new RouterPropsInfo("AUTH_TOKEN"));
	}
	
	public TwilioHandler(MaxEndPointInfo endPointInfo) {
		super(endPointInfo);
	}

	public TwilioHandler() {
	
	}
	public void setTo(String phoneSMS) {
		to = phoneSMS;
	}
	@Override
	public List<RouterPropsInfo> getProperties() {
		return props;
	}

	public String getHandlerURL() {
		String baseURL = getBaseURL();
		String sid = getSID();
		// Adds a trailing slash when it is missing: base "x/api" with SID "S1" gives
		// "x/api/Accounts/S1/Messages.json".
		baseURL = (baseURL.substring(baseURL.length() - 1, baseURL.length()).equals("/")) ? baseURL : baseURL+"/";
		baseURL = baseURL+"Accounts/"+sid+"/Messages.json";
		return baseURL;
	}
	
	public static String encode(String userName, String password) throws Exception {
        // Basic authorization value: the UTF-8 bytes of "user:password" encoded in Base64.
        return DatatypeConverter.
                printBase64Binary((userName + ":" + password).getBytes("UTF-8"));
    }
	public static String encode(String str) throws Exception {
       return  URLEncoder.encode(str, "UTF-8");
	}
	public Map getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		try {
			headers.put("Content-Type", "application/x-www-form-urlencoded");
			headers.put("Cache-Control", "no-cache");
            // If encoding fails, the stack trace is printed and the map is returned without
            // Authorization.
            headers.put("Authorization", "Basic " + encode(getSID(), getAuthKey()));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return headers;
	}
	public byte[] getBody(byte[] data) {
		try {
			String decoded = new String(data, "UTF-8");
			String body = encode(decoded);
			String encodeto = encode(to);
			String from = encode(getFrom());
			// Each field is URL-encoded, so a body of "hi there" is sent as Body=hi+there. If any
			// step fails, the original bytes are returned unchanged.
			String dataResult = "To="+encodeto+"&From="+from+"&Body="+body;
			data = dataResult.getBytes();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	@Override
	public byte[] invoke(Map metaData, byte[] data) throws MXException {
		data = super.invoke(metaData, data);
		Map<String, Object> httpMeta = new HashMap<String, Object>();
		// Only URL and HEADERPROPS are passed to the HTTP handler; metaData is used only by the
		// base transform.
		httpMeta.put("URL", getHandlerURL());
		httpMeta.put("HEADERPROPS", getHeaders());
		HTTPHandler http = new HTTPHandler();
		return http.invoke(httpMeta, getBody(data));
	}
	
		
	public String getFrom() {
		return getPropertyValue("FROM_PHONE");
	}
	public String getAuthKey() {
		return getPropertyValue("AUTH_TOKEN");
	}
	public String getSID() {
		return getPropertyValue("ACCOUNT_SID");
	}
	public String getBaseURL() {
		return getPropertyValue("TWILIO_BASEURL");
	}
}
