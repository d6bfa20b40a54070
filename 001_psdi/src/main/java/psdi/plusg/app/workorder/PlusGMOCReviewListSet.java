/*
 * Set of review list records that shares PlusGMOCCommonSet behavior with the other MOC list sets
 * and only chooses the record class.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGMOCReviewListSet extends PlusGMOCCommonSet implements
PlusGMOCReviewListSetRemote {

	public PlusGMOCReviewListSet(MboServerInterface msi) throws RemoteException
	{
		super(msi);	
	}



	/**
	 * Each row is built as a PlusGMOCReviewList.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		Mbo mbo = new PlusGMOCReviewList(ms);
		return mbo;
	}

}
