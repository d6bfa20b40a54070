/*
 * Stand-in for the maintenance host's settings of one enterprise service (a MAXIFACEIN row).
 */
package psdi.iface.mic;

public class EnterpriseServiceInfo
{
	private final String ifaceName;
	private final String mosName;
	private final String ifaceTbName;
	private final boolean externalSchema;

	public EnterpriseServiceInfo(String ifaceName, String mosName, String ifaceTbName, boolean externalSchema)
	{
		this.ifaceName = ifaceName;
		this.mosName = mosName;
		this.ifaceTbName = ifaceTbName;
		this.externalSchema = externalSchema;
	}

	public String getIfaceName()
	{
		return ifaceName;
	}

	public String getMosName()
	{
		return mosName;
	}

	public String getIfaceTbName()
	{
		return ifaceTbName;
	}

	public boolean useExternalSchema()
	{
		return externalSchema;
	}
}
