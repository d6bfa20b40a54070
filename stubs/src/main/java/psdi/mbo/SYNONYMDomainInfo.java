/*
 * Stand-in for the maintenance host's description of a synonym domain: a domain whose values map
 * to the host's internal values (rows of SYNONYMDOMAIN).
 */
package psdi.mbo;

public class SYNONYMDomainInfo extends DomainInfo
{
	SYNONYMDomainInfo(String domainId)
	{
		super(domainId);
	}
}
