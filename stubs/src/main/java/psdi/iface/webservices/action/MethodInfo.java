/*
 * Stand-in for the maintenance host's web-service method definition: the signature option that
 * grants it and whether it is called with HTTP GET.
 */
package psdi.iface.webservices.action;

public class MethodInfo
{
	private final String sigOption;
	private final boolean httpGET;

	public MethodInfo(String sigOption, boolean httpGET)
	{
		this.sigOption = sigOption;
		this.httpGET = httpGET;
	}

	public String getSigOption()
	{
		return sigOption;
	}

	public boolean isHttpGET()
	{
		return httpGET;
	}
}
