/*
 * Defines a certificate approver row. The constructor marks personid as a number field that
 * becomes read-only after save, and attaches the certificate child behavior factory, with behavior
 * driven by the main record's status. It also keeps plusgcertid from being copied when the row is
 * duplicated.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.certifications.strategy.PlusGCertChildBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class PlusGCertAppr extends PlusGBasicStatelessMbo implements PlusGCertApprRemote
{
	public PlusGCertAppr(MboSet ms) throws RemoteException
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
