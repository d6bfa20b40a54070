/*
 * Represents a reading row under a certificate. The constructor marks readnum as a number field
 * and uses the child behavior factory, driven by the main record's status. On add the row takes
 * the owner's plusgcertid and asks its set for the next reading number, so rows must live in a set
 * that implements PlusGCertReadingSetRemote.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.certifications.strategy.PlusGCertChildBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGCertReading extends PlusGBasicStatelessMbo implements PlusGCertReadingRemote
{

	public PlusGCertReading(MboSet ms)	throws RemoteException
	{
		super(ms);
		
		characteristics.setNumberField("readnum");
		
		setFactoryClass(new PlusGCertChildBehaviorFactory());
		
		setUseMainRecordStatusForBehavior(true);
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

	@Override
	public void add() throws MXException, RemoteException
	{
		super.add();
		
		MboRemote owner = this.getOwner();
		
		setValue("plusgcertid",owner.getLong("plusgcertid"));
		
		MboSetRemote thisMboSet = this.getThisMboSet();
		
		// Any other set type cannot hand out reading numbers, so add fails with invalidMboSetType
		// after plusgcertid has already been set.
		if(thisMboSet instanceof PlusGCertReadingSetRemote)
		{
			setValue("readnum",((PlusGCertReadingSetRemote)thisMboSet).getReadingNumberValue().longValue());
		}
		else
		{
			throw new MXApplicationException("plusgsystem", "invalidMboSetType");	
		}
	}

	@Override
	protected void save() throws MXException, RemoteException
	{
		super.save();
	}

}
