/*
 * Domain for assoccfwnum2 that mirrors the assoccfwnum1 domain, with the roles of the two
 * association fields swapped.
 */
package psdi.plusg.app.plusgcfw;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;

public class PlusGFldAssocCFWNum2 extends MAXTableDomain
{
	public PlusGFldAssocCFWNum2(MboValue value)
	{
		super(value);
		Mbo mbo = getMboValue().getMbo();
		setRelationship("PLUSGCFW", "cfwnum = :assoccfwnum2");
		// The list excludes this record, whatever assoccfwnum1 holds, and records not at the same
		// site, same org level, or system level.
		if (!mbo.isZombie())
			setListCriteria("cfwnum <> :cfwnum and (cfwnum <> :assoccfwnum1 or :assoccfwnum1 is null) and ((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null))");
		setLookupKeyMapInOrder(new String[]
				{
			"assoccfwnum2"
				}, new String[]
				{
			"cfwnum"
				});
	}
}
