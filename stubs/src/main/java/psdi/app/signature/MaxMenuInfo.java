/*
 * Stand-in for the maintenance host's menu entry (a MAXMENU row of a module's menu): MODULE, HEADER
 * or APP, the module or application it names, its header text and sub-position.
 */
package psdi.app.signature;

import psdi.security.UserInfo;

public class MaxMenuInfo
{
	private final String elementType;
	private final String keyValue;
	private final String headerDescription;
	private final int subPosition;

	public MaxMenuInfo(String elementType, String keyValue, String headerDescription, int subPosition)
	{
		this.elementType = elementType;
		this.keyValue = keyValue;
		this.headerDescription = headerDescription;
		this.subPosition = subPosition;
	}

	public String getElementType()
	{
		return elementType;
	}

	public String getKeyValue()
	{
		return keyValue;
	}

	public String getHeaderDescription(UserInfo userInfo)
	{
		return headerDescription;
	}

	public int getSubPosition()
	{
		return subPosition;
	}
}
