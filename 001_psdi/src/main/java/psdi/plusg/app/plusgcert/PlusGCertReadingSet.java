/*
 * Creates reading rows and hands out their reading numbers from a counter cached on the set.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGMboUtil;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGCertReadingSet extends PlusGBasicMboSet implements PlusGCertReadingSetRemote
{
	/**
	 * The last number handed out. It is null until the first call and is not reset anywhere in
	 * this class.
	 */
	private Long maxReadNumValue = null;
	
	public PlusGCertReadingSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new PlusGCertReading(ms);
	}
	
	// Returns the next reading number, starting after the highest stored one
	@Override
	public Long getReadingNumberValue() throws RemoteException,MXException 
	{
		// For example, a stored highest readnum of 4 gives 5 on the first call and 6 on the next,
		// without looking up the maximum again. With no stored rows the count starts at 0 and the
		// first call gives 1.
		if(null == this.maxReadNumValue)
		{
			this.maxReadNumValue = PlusGMboUtil.getMaximumValue(this,"readnum");
			
			if(null == this.maxReadNumValue)
			{
				this.maxReadNumValue = Long.valueOf(0);
			}
		}
		
		this.maxReadNumValue = this.maxReadNumValue + 1;
		
		return this.maxReadNumValue;
	}
}
