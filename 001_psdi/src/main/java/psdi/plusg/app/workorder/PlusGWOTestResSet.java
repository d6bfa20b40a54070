/*
 * Set of test result rows that also hands out sequential result numbers to the rows added to it.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGMboUtil;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGWOTestResSet extends PlusGBasicMboSet implements PlusGWOTestResSetRemote {
	
	/**
	 * Cached counter: null until the first request, and after that the last number handed out.
	 */
	private Long maxReadNumValue = null;

	public PlusGWOTestResSet(MboServerInterface ms) throws RemoteException {
		super(ms);		
		
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException,	RemoteException {
		return (Mbo) new PlusGWOTestRes(ms);
	}
	
	public Long getReadingNumberValue() throws RemoteException, MXException
	{
		// The first call seeds the counter from the largest resultnum in the set, or from 0 if
		// there is none. Later calls only increment, so a maximum of 7 yields 8 and then 9.
		if(maxReadNumValue == null)
		{
			maxReadNumValue = PlusGMboUtil.getMaximumValue(this, "resultnum");
			if(maxReadNumValue == null)
				maxReadNumValue = 0l;
		}
		return ++maxReadNumValue;
	}

}
