/*
 * Stand-in for the maintenance host's module definition (a MAXMODULES row).
 */
package psdi.app.signature;

public class MaxModuleInfo
{
	private final String description;

	public MaxModuleInfo(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}
}
