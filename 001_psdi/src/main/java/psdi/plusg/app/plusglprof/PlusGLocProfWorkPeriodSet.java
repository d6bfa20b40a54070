/*
 * Set of child records numbered by PERIODREF: getMboInstance builds each one as
 * PlusGLocProfWorkPeriod, and getReadingNumberValue supplies the number those records take in add.
 */
package psdi.plusg.app.plusglprof;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGMboUtil;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGLocProfWorkPeriodSet extends PlusGBasicMboSet implements PlusGLocProfWorkPeriodSetRemote {
	
	private Long maxReadNumValue = null;

	public PlusGLocProfWorkPeriodSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet set) throws MXException, RemoteException {
		return new PlusGLocProfWorkPeriod(set);
	}
	
	/**
	 * Returns the highest PERIODREF plus one, or 1 when getMaximumValue gives null; for example, a
	 * maximum of 7 yields 8. maxReadNumValue is overwritten on every call.
	 */
	public Long getReadingNumberValue() throws RemoteException, MXException {
		maxReadNumValue = PlusGMboUtil.getMaximumValue(this, "PERIODREF");
		if(maxReadNumValue == null)
			maxReadNumValue = 0L;
		return (maxReadNumValue = maxReadNumValue+1L);
	}

}
