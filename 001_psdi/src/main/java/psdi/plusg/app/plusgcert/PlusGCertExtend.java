/*
 * Records an extension entry for its owning record. On add it numbers the entry from the owner's
 * extnum and stamps it with the server date and the current user's person id, setting each value
 * with NOACTION so no field actions run.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGCertExtend extends PlusGBasicStatelessMbo implements PlusGBasicStatelessMboRemote
{
	public PlusGCertExtend(MboSet ms) throws RemoteException
	{
		super(ms);
		setFactoryClass(new PlusGMboBehaviorFactory());
	}

	@Override
	public void add() throws MXException, RemoteException 
	{
		super.add();
		
		MboRemote owner = getOwner();
		Date currentDate = MXServer.getMXServer().getDate();
		
		// An owner that is already saved continues its count, so an owner extnum of 2 gives 3. A
		// new owner starts at 0.
		if(!owner.toBeAdded())
		{
			setValue("extnum",owner.getInt("extnum") + 1,NOACTION);
		}
		else
		{
			setValue("extnum",0,NOACTION);
		}
		
		setValue("changedate", currentDate, NOACTION);
		setValue("changedby", getUserInfo().getPersonId(), NOACTION);
	}

	@Override
	protected void setAttributesBehavior() 
	{
	}

	@Override
	protected void setDuplicableRelationships() 
	{
	}

	@Override
	protected void setAttributeDependency() 
	{
	}

}
