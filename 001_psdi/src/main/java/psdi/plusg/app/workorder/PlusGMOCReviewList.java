package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MOC reviewer row. A new row takes the work order number, organization and site of its MOC.
 */
public class PlusGMOCReviewList extends PlusGMOCCommon implements PlusGMOCReviewListRemote
{
	public PlusGMOCReviewList(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote owner = getOwner();
		if (owner instanceof PlusGMOC)
		{
			setValue("wonum", owner.getString("wonum"), 11L);
			setValue("orgid", owner.getString("orgid"));
			setValue("siteid", owner.getString("siteid"));
		}
	}
}
