/*
 * Stand-in for the maintenance host's object structure event: the structure and its root record
 * (the record of the structure's primary object that was saved, or that owns the saved child
 * record), read before the save, so its add, update and delete marks still stand.
 */
package psdi.iface.mos;

import psdi.mbo.MboRemote;

public class OSEvent
{
	private final String osName;
	private final MboRemote rootMbo;

	public OSEvent(String osName, MboRemote rootMbo, MboRemote changedMbo)
	{
		this.osName = osName;
		this.rootMbo = rootMbo;
	}

	public String getOsName()
	{
		return osName;
	}

	public MboRemote getOsRootMbo()
	{
		return rootMbo;
	}
}
