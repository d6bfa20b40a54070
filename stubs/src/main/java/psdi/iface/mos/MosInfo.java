/*
 * Stand-in for the maintenance host's object structure: its objects (the first is the primary
 * one) and whether it may be sent as a flat file.
 */
package psdi.iface.mos;

import java.util.List;

public class MosInfo
{
	private final String name;
	private final List<MosDetailInfo> details;
	private final boolean flatSupported;
	private final boolean aliasConflict;

	public MosInfo(String name, List<MosDetailInfo> details, boolean flatSupported, boolean aliasConflict)
	{
		this.name = name;
		this.details = details;
		this.flatSupported = flatSupported;
		this.aliasConflict = aliasConflict;
	}

	public String getIntObjectName()
	{
		return name;
	}

	public MosDetailInfo getPrimaryMosDetailInfo()
	{
		return details.get(0);
	}

	public boolean isFlatSupported()
	{
		return flatSupported;
	}

	public boolean hasAliasConflict()
	{
		return aliasConflict;
	}
}
