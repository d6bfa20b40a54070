/*
 * Stand-in for the maintenance host's signature option of an application (a SIGOPTION row).
 */
package psdi.app.signature;

public class SigOptionInfo
{
	private final String description;

	public SigOptionInfo(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}
}
