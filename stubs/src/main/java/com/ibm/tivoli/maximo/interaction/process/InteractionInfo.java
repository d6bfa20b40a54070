/*
 * Stand-in for the maintenance host's web-service interaction (a MAXINTERACTION row).
 */
package com.ibm.tivoli.maximo.interaction.process;

public class InteractionInfo
{
	private final String interactionName;
	private final String requestOSName;
	private final String responseOSName;
	private final String channelName;
	private final String obp;
	private final String appName;
	private final String mapOption;

	public InteractionInfo(String interactionName, String requestOSName, String responseOSName, String channelName,
			String obp, String appName, String mapOption)
	{
		this.interactionName = interactionName;
		this.requestOSName = requestOSName;
		this.responseOSName = responseOSName;
		this.channelName = channelName;
		this.obp = obp;
		this.appName = appName;
		this.mapOption = mapOption;
	}

	public String getInteractionName()
	{
		return interactionName;
	}

	public String getRequestOSName()
	{
		return requestOSName;
	}

	public String getResponseOSName()
	{
		return responseOSName;
	}

	public String getChannelName()
	{
		return channelName;
	}

	public String getObp()
	{
		return obp;
	}

	public String getAppName()
	{
		return appName;
	}

	public String getMapOption()
	{
		return mapOption;
	}
}
