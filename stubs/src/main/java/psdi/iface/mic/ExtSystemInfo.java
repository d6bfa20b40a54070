/*
 * Stand-in for the maintenance host's settings of one external system (a MAXEXTSYSTEM row).
 */
package psdi.iface.mic;

public class ExtSystemInfo
{
	private String systemName;
	private String endPointName;
	private boolean enabled;
	private String queueNameInSeq;
	private String queueNameInCont;
	private String queueNameOut;
	private String bidiConfig;
	private String jmsMessageEncoding;

	public String getSystemName()
	{
		return systemName;
	}

	public void setSystemName(String systemName)
	{
		this.systemName = systemName;
	}

	public String getEndPointName()
	{
		return endPointName;
	}

	public void setEndPointName(String endPointName)
	{
		this.endPointName = endPointName;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(int enabled)
	{
		this.enabled = enabled != 0;
	}

	public void setQueueNameInSeq(String name)
	{
		queueNameInSeq = name;
	}

	public void setQueueNameInCont(String name)
	{
		queueNameInCont = name;
	}

	public void setQueueNameOut(String name)
	{
		queueNameOut = name;
	}

	public void setBidiConfig(String config)
	{
		bidiConfig = config;
	}

	public void setJMSMessageEncoding(String encoding)
	{
		jmsMessageEncoding = encoding;
	}
}
