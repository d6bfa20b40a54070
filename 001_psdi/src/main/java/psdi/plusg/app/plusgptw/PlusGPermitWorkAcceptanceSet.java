package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPermitWorkAcceptanceSet extends PlusGBasicMboSet implements PlusGPermitWorkAcceptanceSetRemote {

	public PlusGPermitWorkAcceptanceSet(MboServerInterface mbs)	throws RemoteException 
	{
		super(mbs);
		// Ties saving this set to the PLUSGPERWORKISS relationship. The name must match the
		// relationship definition.
		this.addSaveDependency("PLUSGPERWORKISS");
	}

	/**
	 * @param ms the set the new acceptance belongs to
	 * @return Mbo
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new PlusGPermitWorkAcceptance(ms);
	}

	// Only one acceptance that is not yet accepted may exist at a time
	public void canAdd() throws MXException { 
		super.canAdd();		
		try 
		{
			// Adding is refused while any record has isaccepted other than 1. For example, 3
			// records with 2 accepted leave 1 pending, so this throws. An empty set passes.
			int totalRecs = this.count();
			int accepted=0;
			for (int i = 0; i < totalRecs; i++) 
			{
				MboRemote acceptance = getMbo(i);
				if( acceptance.getInt("isaccepted") ==1){
					accepted+=1;
				}
			}
			
			if((totalRecs - accepted)>=1)
			  throw new MXApplicationException("plusgptw", "onlyOneAccept");
		
		} 
		catch(RemoteException rexp) 
		{
			rexp.printStackTrace();
		}
	}
}
