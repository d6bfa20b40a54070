/*
 * Stand-in for the maintenance host's parameter of a web-service method: its name and Java type,
 * and the kinds of type that the host fills in itself or takes whole.
 */
package psdi.iface.webservices.action;

public class ParamInfo
{
	private final String paramName;
	private final Class<?> paramType;

	public ParamInfo(String paramName, Class<?> paramType)
	{
		this.paramName = paramName;
		this.paramType = paramType;
	}

	public String getParamName()
	{
		return paramName;
	}

	public Class<?> getParamType()
	{
		return paramType;
	}

	public boolean isParamUserInfo()
	{
		return psdi.security.UserInfo.class.isAssignableFrom(paramType);
	}

	public boolean isParamMXTransaction()
	{
		return psdi.txn.MXTransaction.class.isAssignableFrom(paramType);
	}

	public boolean isParamHttpRequest()
	{
		return javax.servlet.http.HttpServletRequest.class.isAssignableFrom(paramType);
	}

	public boolean isParamByteArray()
	{
		return paramType == byte[].class;
	}

	public boolean isParamMbo()
	{
		return psdi.mbo.MboRemote.class.isAssignableFrom(paramType) || psdi.mbo.MboSetRemote.class.isAssignableFrom(paramType);
	}

	public boolean isParamList()
	{
		return java.util.List.class.isAssignableFrom(paramType);
	}

	public boolean isParamMap()
	{
		return java.util.Map.class.isAssignableFrom(paramType);
	}
}
