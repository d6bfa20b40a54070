/*
 * Stand-in for the maintenance host's field class of the line type of a purchasing or service line:
 * a value of the LINETYPE synonym domain.
 */
package psdi.app.common;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldCommonLineType extends MAXTableDomain
{
	public FldCommonLineType(MboValue mbv)
	{
		super(mbv);
		setRelationship("SYNONYMDOMAIN", "domainid = 'LINETYPE' and value = :" + mbv.getAttributeName());
		setListCriteria("domainid = 'LINETYPE'");
	}
}
