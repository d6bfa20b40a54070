/*
 * Stand-in for the maintenance host's HTTP router handler: sends the data to the URL (metadata
 * "URL", else the endpoint's URL property) with the method HTTPMETHOD (default POST) and the
 * headers of the metadata map HEADERPROPS (or the text HEADERS, "name:value" pairs joined by
 * commas), and gives back the response body. The map GETURLPROPS adds query parameters to the URL
 * (URL-encoded). A status of 300 or more is an error (iface#httperror with the status and the
 * body) unless ERRORONSTATUS is false. A map RESPONSE_HEADERS gets the status (RESPONSE_STATUS,
 * RESPONSE_STATUS_TEXT) and the values of the response headers it names; with ALLRESPONSEHEADERS
 * true, RESPONSE_HEADERS becomes a new map of the status and every response header (names in lower
 * case).
 */
package psdi.iface.router;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class HTTPHandler extends BaseRouterHandler
{
	private static final List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>();

	static
	{
		props.add(new RouterPropsInfo("URL"));
		props.add(new RouterPropsInfo("HTTPMETHOD"));
	}

	public HTTPHandler()
	{
	}

	public HTTPHandler(MaxEndPointInfo endPointInfo)
	{
		super(endPointInfo);
	}

	public List<RouterPropsInfo> getProperties()
	{
		return props;
	}

	/** The endpoint's URL. */
	public String getUrl()
	{
		return getPropertyValue("URL");
	}

	private String setting(Map<String, ?> metaData, String name)
	{
		Object value = metaData == null ? null : metaData.get(name);
		return value != null ? value.toString() : getPropertyValue(name);
	}

	@Override
	public byte[] invoke(Map<String, ?> metaData, byte[] data) throws MXException
	{
		data = super.invoke(metaData, data);
		String url = setting(metaData, "URL");
		String method = setting(metaData, "HTTPMETHOD");
		try
		{
			Object query = metaData == null ? null : metaData.get("GETURLPROPS");
			if (query instanceof Map)
				for (Map.Entry<?, ?> q : ((Map<?, ?>) query).entrySet())
					url += (url.indexOf('?') < 0 ? "?" : "&") + java.net.URLEncoder.encode(q.getKey().toString(), "UTF-8") + "="
							+ java.net.URLEncoder.encode(String.valueOf(q.getValue()), "UTF-8");
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod(method == null ? "POST" : method.toUpperCase());
			Object headers = metaData == null ? null : metaData.get("HEADERPROPS");
			if (headers instanceof Map)
				for (Map.Entry<?, ?> h : ((Map<?, ?>) headers).entrySet())
					con.setRequestProperty(h.getKey().toString(), String.valueOf(h.getValue()));
			Object headerText = metaData == null ? null : metaData.get("HEADERS");
			if (headerText instanceof String)
				for (String h : ((String) headerText).split(","))
					if (h.indexOf(':') > 0)
						con.setRequestProperty(h.substring(0, h.indexOf(':')).trim(), h.substring(h.indexOf(':') + 1).trim());
			if (data != null && !con.getRequestMethod().equals("GET"))
			{
				con.setDoOutput(true);
				try (OutputStream out = con.getOutputStream())
				{
					out.write(data);
				}
			}
			int status = con.getResponseCode();
			InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
			byte[] body = in == null ? new byte[0] : in.readAllBytes();
			Object response = metaData == null ? null : metaData.get("RESPONSE_HEADERS");
			if (metaData != null && Boolean.TRUE.equals(metaData.get("ALLRESPONSEHEADERS")))
			{
				Map<String, String> all = new java.util.HashMap<String, String>();
				for (String name : con.getHeaderFields().keySet())
					if (name != null)
						all.put(name.toLowerCase(), con.getHeaderField(name));
				@SuppressWarnings("unchecked")
				Map<String, Object> meta = (Map<String, Object>) metaData;
				meta.put("RESPONSE_HEADERS", response = all);
			}
			if (response instanceof Map)
			{
				@SuppressWarnings("unchecked")
				Map<String, String> r = (Map<String, String>) response;
				for (String name : new ArrayList<String>(r.keySet()))
					r.put(name, con.getHeaderField(name));
				r.put("RESPONSE_STATUS", String.valueOf(status));
				r.put("RESPONSE_STATUS_TEXT", con.getResponseMessage());
			}
			if (status >= 300 && !Boolean.FALSE.equals(metaData == null ? null : metaData.get("ERRORONSTATUS")))
				throw new MXSystemException("iface", "httperror", new Object[] { status, new String(body, "UTF-8") });
			return body;
		}
		catch (IOException e)
		{
			throw new MXSystemException("iface", "httperror", new Object[] { url, e.getMessage() }, e);
		}
	}
}
