package psdi.iface.mic;

/**
 * One enterprise service of an external system (a MAXEXTIFACEIN row): whether it is enabled and
 * whether its messages go to the continuous inbound queue.
 */
public class MaxExtIfaceInInfo
{
	private final String systemName;
	private final String ifaceName;
	private final boolean enabled;
	private final boolean continuous;

	public MaxExtIfaceInInfo(final String systemName, final String ifaceName, final boolean enabled, final boolean continuous)
	{
		this.systemName = systemName;
		this.ifaceName = ifaceName;
		this.enabled = enabled;
		this.continuous = continuous;
	}

	public String getSystemName()
	{
		return systemName;
	}

	public String getIfaceName()
	{
		return ifaceName;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isContinuous()
	{
		return continuous;
	}
}
