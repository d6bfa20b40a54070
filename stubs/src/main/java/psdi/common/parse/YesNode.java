/*
 * Stand-in for the maintenance host's condition parse tree: the reserved word YES (true, 1).
 */
package psdi.common.parse;

import psdi.mbo.MboRemote;

public class YesNode extends ConstantNode
{
	public String getString(MboRemote mbo)
	{
		return "1";
	}

	public double getDouble(MboRemote mbo)
	{
		return 1;
	}

	public int getNodeDataType()
	{
		return 0;
	}

	protected String parentInfoString()
	{
		return "YES";
	}
}
