/*
 * Stand-in for the maintenance host's condition parse tree: the reserved word NO (false, 0).
 */
package psdi.common.parse;

import psdi.mbo.MboRemote;

public class NoNode extends ConstantNode
{
	public String getString(MboRemote mbo)
	{
		return "0";
	}

	public double getDouble(MboRemote mbo)
	{
		return 0;
	}

	public int getNodeDataType()
	{
		return 0;
	}

	protected String parentInfoString()
	{
		return "NO";
	}
}
