/*
 * Stand-in for the maintenance host's labor transaction record (LABTRANS): its contract criteria
 * for craft and labor rate lists (rates without a contract, or of an approved contract of the
 * organisation).
 */
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class LabTrans extends Mbo
{
	public LabTrans(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String getCriteriaForContract() throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(this, " and ((contractnum is not null and contractnum in (select contractnum from contract where status in ("
				+ getTranslator().toExternalList("CONTRACTSTATUS", "APPR", this) + ") and orgid = :orgid)) or contractnum is null)");
		return sqf.format();
	}
}
