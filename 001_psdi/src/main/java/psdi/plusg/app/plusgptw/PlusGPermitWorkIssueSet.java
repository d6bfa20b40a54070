package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPermitWorkIssueSet extends PlusGBasicMboSet implements PlusGPermitWorkIssueSetRemote {

	public PlusGPermitWorkIssueSet(MboServerInterface mbs)	throws RemoteException 
	{
		super(mbs);
		// Ties saving issues to the PLUSGPERWORKACC relationship. The name must match the
		// relationship definition.
		this.addSaveDependency("PLUSGPERWORKACC");
	}

	/**
	 * @param ms the set the new issue belongs to
	 * @return Mbo
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new PlusGPermitWorkIssue(ms);
	}
	
	// Only one issue that is not yet accepted may exist at a time
  public void canAdd() throws MXException { 
	  super.canAdd();		
	  try 
	  {
		  // Same rule as the acceptance set. Any record with isaccepted other than 1 blocks
		  // adding, for example 2 records with 1 accepted. An empty set passes.
		  int totalRecs = this.count();
		  int accepted=0;
		  for (int i = 0; i < totalRecs; i++) 
		  {
			MboRemote issue = getMbo(i);
			if( issue.getInt("isaccepted") ==1){
				accepted+=1;
			}
		  }
			
		  if((totalRecs - accepted)>=1)
			  throw new MXApplicationException("plusgptw", "onlyOneIssue");
		
			} 
			catch(RemoteException rexp) 
			{
				rexp.printStackTrace();
			}
	 }
	 
}
