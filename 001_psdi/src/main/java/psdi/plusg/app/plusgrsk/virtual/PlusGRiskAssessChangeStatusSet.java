/*
 * Supports status changes on risk assessments. It creates PlusGRiskAssessChangeStatus rows and
 * decides which set of risk-assessment records a given record's status change runs against. When
 * the record's own set has a selection, a new PLUSGRISKASSESS set is queried for that record's id.
 * Otherwise the owner's own set is used.
 */
package psdi.plusg.app.plusgrsk.virtual;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusGRiskAssessChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote
{
	public PlusGRiskAssessChangeStatusSet (MboServerInterface ms) throws RemoteException, MXException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGRiskAssessChangeStatus(ms);
	}

	protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException
	{
		MboSetRemote res = null;
		// A non-empty selection means each record is looked up on its own, through a set filtered
		// by its plusgriskassessid.
		Vector sel = mbo.getThisMboSet().getSelection();
                if ((sel != null) && (!sel.isEmpty()))
                {
                    res = getMboServer().getMboSet("PLUSGRISKASSESS", getUserInfo());
                    res.setWhere((new SqlFormat(mbo, "plusgriskassessid = :plusgriskassessid")).format());
                }
                else
                {
                    // With nothing selected, the change works on the set the owner already belongs
                    // to, and no new query is run.
                    res = getOwner().getThisMboSet();
                }
		return res;
	}
}
