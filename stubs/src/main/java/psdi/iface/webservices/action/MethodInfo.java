/*
 * Stand-in for the maintenance host's web-service method definition: the Java method, the
 * signature option that grants it (checked when one is named) and whether it is called with HTTP
 * GET.
 */
package psdi.iface.webservices.action;

public class MethodInfo
{
	private final String sigOption;
	private final boolean httpGET;
	private java.lang.reflect.Method method;

	public MethodInfo(String sigOption, boolean httpGET)
	{
		this.sigOption = sigOption;
		this.httpGET = httpGET;
	}

	public MethodInfo(java.lang.reflect.Method method, String sigOption, boolean httpGET)
	{
		this(sigOption, httpGET);
		this.method = method;
	}

	public java.lang.reflect.Method getMethod()
	{
		return method;
	}

	public boolean isAuthEnabled()
	{
		return sigOption != null;
	}

	/** The method's parameters, in order. */
	public ParamInfo[] getParameters()
	{
		java.lang.reflect.Parameter[] params = method.getParameters();
		ParamInfo[] infos = new ParamInfo[params.length];
		for (int i = 0; i < params.length; i++)
			infos[i] = new ParamInfo(params[i].getName(), params[i].getType());
		return infos;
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
