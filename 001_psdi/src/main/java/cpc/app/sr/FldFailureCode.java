/*
 * Failure code domain for a service request: the lookup lists only failure codes with no parent,
 * limited to the request's organization unless the record is a zombie. On change, action refreshes
 * the failure report lines from the new class, clears the problem code and keeps it read-only
 * while the failure code is empty.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.app.workorder.FailureReportSet;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldFailureCode extends MAXTableDomain
{

	public FldFailureCode(MboValue mbv) throws RemoteException
	{
		super(mbv);
		setRelationship("FAILURECODE", "failurecode=:failurecode");
		MboRemote mbo = getMboValue().getMbo();
		if(mbo.isZombie())
			setListCriteria("failurecode in (select failurecode from failurelist where parent is null)");
		else
			setListCriteria("failurecode in (select failurecode from failurelist where parent is null and orgid=:orgid) and orgid=:orgid");
		String from[] =
		{
			"failurecode"
		}, to[] =
		{
			"failurecode"
		};
		setLookupKeyMapInOrder(from, to);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		MboValue pcMV = getMboValue("problemcode");
		// Computed before the problem code is cleared, since clearing it would make isNull true;
		// saving happens only for existing records that had a problem code.
		boolean dosave = !pcMV.getMbo().toBeAdded() && !pcMV.isNull();
		FailureReportSet frset = (FailureReportSet)getMboValue().getMbo().getMboSet("FAILUREREPORT");
		frset.reflectFailureClass();
		pcMV.setValueNull(11L);
		pcMV.setFlag(READONLY, getMboValue().isNull());
		if(dosave)
			frset.save();
	}
}
