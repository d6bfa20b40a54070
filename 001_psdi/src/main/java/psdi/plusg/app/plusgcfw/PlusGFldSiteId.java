/*
 * Site field for this record. Its lookup lists active sites, narrowed to the record's org through
 * a conditional where clause, and a pick fills both orgid and siteid. When the site changes,
 * association numbers no longer visible at the new scope are cleared before the standard site
 * action. A lookup pick is made all-or-nothing by checkpointing both fields first.
 */
package psdi.plusg.app.plusgcfw;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldSiteId extends FldSiteID
{
	public PlusGFldSiteId(MboValue value)
		throws MXException
	{
		super(value);
		String keys[] = {"orgid", "siteid"};
		setListCriteria("active = :yes");
		addConditionalListWhere("orgid", "1", "orgid=:orgid");
		setLookupKeyMapInOrder(keys, keys);
	}

	public void action()
		throws MXException, RemoteException
	{
		PlusGCFW siteMbo = (PlusGCFW) getMboValue().getMbo();
		if (!siteMbo.isAValidAssocCFW1())
			siteMbo.setValueNull("assoccfwnum1", NOACCESSCHECK);
		if (!siteMbo.isAValidAssocCFW2())
			siteMbo.setValueNull("assoccfwnum2", NOACCESSCHECK);
		siteMbo.getThisMboSet().setMXTransaction(null);
		super.action();
	}

	public void setValueFromLookup(MboRemote mbo, long accessModifier) throws MXException, RemoteException {
		// Both orgid and siteid are checkpointed because the lookup writes both. A failed pick
		// rolls both back, so the record is not left with a new org but the old site.
		getMboValue("orgid").takeCheckpoint();
		getMboValue().takeCheckpoint();
		try {
			super.setValueFromLookup(mbo, accessModifier);
		}
		catch(MXException me) {
			getMboValue("orgid").rollbackToCheckpoint();
			getMboValue().rollbackToCheckpoint();
			throw me;
		}
	}
}
