/*
 * Stand-in for the maintenance host's description of a domain (a list of values an attribute may
 * take): the domains that the metadata's attributes name (domain=ID).
 */
package psdi.mbo;

import java.io.Serializable;

public class DomainInfo implements Serializable
{
	private final String domainId;

	DomainInfo(String domainId)
	{
		this.domainId = domainId;
	}

	public String getDomainId()
	{
		return domainId;
	}
}
