/*
 * Stand-in for the maintenance host's column of an object structure's object: an attribute of the
 * object (the stand-in restricts none).
 */
package psdi.iface.mos;

import psdi.mbo.MboValueInfo;

public class IfaceColumnInfo
{
	private final MboValueInfo mboValueInfo;

	public IfaceColumnInfo(MboValueInfo mboValueInfo)
	{
		this.mboValueInfo = mboValueInfo;
	}

	public String getName()
	{
		return mboValueInfo.getAttributeName();
	}

	public boolean isRestricted()
	{
		return false;
	}

	public MboValueInfo getMboValueInfo()
	{
		return mboValueInfo;
	}
}
