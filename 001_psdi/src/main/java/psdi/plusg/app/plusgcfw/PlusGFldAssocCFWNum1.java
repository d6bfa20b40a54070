/*
 * Domain for assoccfwnum1 that validates the value against another record's cfwnum. The lookup
 * maps the chosen cfwnum into assoccfwnum1.
 */
package psdi.plusg.app.plusgcfw;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;

public class PlusGFldAssocCFWNum1 extends MAXTableDomain
{
	public PlusGFldAssocCFWNum1(MboValue value)
	{
		super(value);
		Mbo mbo = getMboValue().getMbo();
		setRelationship("PLUSGCFW", "cfwnum = :assoccfwnum1");
		// The list excludes this record, the value already in assoccfwnum2, and records outside
		// this record's scope. Zombie records get no list filter.
		if (!mbo.isZombie())
			setListCriteria("cfwnum <> :cfwnum and (cfwnum <> :assoccfwnum2 or :assoccfwnum2 is null) and ((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null))");
		setLookupKeyMapInOrder(new String[]
				{
			"assoccfwnum1"
				}, new String[]
				{
			"cfwnum"
				});
	}
}
