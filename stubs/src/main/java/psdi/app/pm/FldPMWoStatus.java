/*
 * Stand-in for the maintenance host's field class of the status of the work orders that a PM
 * generates: the work order statuses (SYNONYMDOMAIN WOSTATUS), which its list offers.
 */
package psdi.app.pm;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldPMWoStatus extends MAXTableDomain
{
	public FldPMWoStatus(MboValue mbv)
	{
		super(mbv);
		setRelationship("SYNONYMDOMAIN", "domainid = 'WOSTATUS'");
		setListCriteria("domainid = 'WOSTATUS'");
	}
}
