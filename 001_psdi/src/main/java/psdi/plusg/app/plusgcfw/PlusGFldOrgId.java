/*
 * When orgid changes, siteid is cleared. Association numbers no longer visible at the new scope
 * are then dropped, the set's transaction is cleared, and the standard organization action runs.
 */
package psdi.plusg.app.plusgcfw;

import java.rmi.RemoteException;

import psdi.app.site.FldOrganizationID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldOrgId extends FldOrganizationID
{
	public PlusGFldOrgId(MboValue value)
		throws MXException
	{
		super(value);
	}

	public void action()
		throws MXException, RemoteException
	{
		PlusGCFW siteMbo = (PlusGCFW) getMboValue().getMbo();
		// Clearing siteid first means the association checks below see an org-level scope.
		siteMbo.setValueNull("siteid", NOACCESSCHECK);
		if (!siteMbo.isAValidAssocCFW1())
			siteMbo.setValueNull("assoccfwnum1", NOACCESSCHECK);
		if (!siteMbo.isAValidAssocCFW2())
			siteMbo.setValueNull("assoccfwnum2", NOACCESSCHECK);
		siteMbo.getThisMboSet().setMXTransaction(null);
		super.action();
	}
}
