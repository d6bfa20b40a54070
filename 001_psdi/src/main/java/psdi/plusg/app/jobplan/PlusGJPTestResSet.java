/*
 * Mbo set of PlusGJPTestRes rows that hands out increasing reading numbers. The first call seeds a
 * cached counter from PlusGMboUtil.getMaximumValue over resultnum, or 0 when that gives null, and
 * each call adds one.
 */
package psdi.plusg.app.jobplan;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGMboUtil;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGJPTestResSet extends PlusGBasicMboSet implements PlusJPTestResSetRemote
{

	public PlusGJPTestResSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);

	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGJPTestRes(ms);
	}

	private Long	maxReadNumValue	= null;

	public Long getReadingNumberValue() throws RemoteException, MXException
	{
		if (this.maxReadNumValue == null)
		{
			maxReadNumValue = PlusGMboUtil.getMaximumValue(this, "resultnum");
			if (maxReadNumValue == null)
				maxReadNumValue = 0L;
		}

		// The counter grows on every call whether or not the row is saved, so a seed of 5 gives 6,
		// then 7.
		maxReadNumValue = maxReadNumValue + 1;

		return maxReadNumValue;
	}

}
