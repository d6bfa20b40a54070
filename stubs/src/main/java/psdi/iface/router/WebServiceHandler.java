/*
 * Stand-in for the maintenance host's web-service router handler: invoke posts the SOAP body to
 * the endpoint's ENDPOINTURL, with the SOAPACTION metadata value as the SOAPAction header, and
 * gives back the response body. A status of 300 or more is an error (iface#httperror with the
 * status and the body).
 */
package psdi.iface.router;

import java.io.ByteArrayOutputStream;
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

public class WebServiceHandler extends BaseRouterHandler
{
	private static final List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>();

	static
	{
		props.add(new RouterPropsInfo("ENDPOINTURL"));
	}

	public WebServiceHandler()
	{
	}

	public WebServiceHandler(MaxEndPointInfo endPointInfo)
	{
		super(endPointInfo);
	}

	public List<RouterPropsInfo> getProperties()
	{
		return props;
	}

	@Override
	public byte[] invoke(Map<String, ?> metaData, byte[] data) throws MXException
	{
		data = super.invoke(metaData, data);
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(getPropertyValue("ENDPOINTURL")).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			Object action = metaData.get("SOAPACTION");
			if (action != null)
				con.setRequestProperty("SOAPAction", action.toString());
			try (OutputStream out = con.getOutputStream())
			{
				out.write(data);
			}
			int status = con.getResponseCode();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = status < 300 ? con.getInputStream() : con.getErrorStream())
			{
				if (in != null)
					in.transferTo(body);
			}
			if (status >= 300)
				throw new MXSystemException("iface", "httperror", new Object[] { Integer.valueOf(status), body.toString("UTF-8") });
			return body.toByteArray();
		}
		catch (IOException e)
		{
			throw new MXSystemException("iface", "httperror", new Object[] { e.getMessage() }, e);
		}
	}
}
