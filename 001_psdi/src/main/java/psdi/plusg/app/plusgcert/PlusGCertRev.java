/*
 * Defines a certificate reviewer row, set up the same way as the approver row. personid is a
 * number field that becomes read-only after save, and behavior comes from the child factory driven
 * by the main record's status. plusgcertid is not copied when the row is duplicated.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.certifications.strategy.PlusGCertChildBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class PlusGCertRev extends PlusGBasicStatelessMbo implements PlusGCertRevRemote
{

	public PlusGCertRev(MboSet ms) throws RemoteException
	{
		super(ms);
		
		characteristics.setNumberField("personid");
		characteristics.addReadonlyAfterSave("personid");

		setFactoryClass(new PlusGCertChildBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
		
		this.characteristics.getColumns().addBehavior("plusgcertid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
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
