/*
 * Stand-in for the maintenance host's web-service interaction processor. The stand-in defines no
 * interactions (they call outside web services), so processing one is refused.
 */
package com.ibm.tivoli.maximo.interaction.process;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class InteractionProcesser
{
	private final String interactionName;

	public InteractionProcesser(String interactionName)
	{
		this.interactionName = interactionName;
	}

	public void processInteraction(MboRemote mbo) throws MXException
	{
		throw new MXApplicationException("interaction", "nointeraction", new Object[] { interactionName });
	}
}
