/*
 * Stateless child record of a permit, numbered by hazardid and run by the permit-work behavior
 * factory, with the main record's status used for behavior. The parent link and both hazard
 * identifiers become read-only once saved, and the parent link is flagged NOT_DUPLICABLE.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class PlusGPerWorkHazMat extends PlusGBasicStatelessMbo implements PlusGPerWorkHazMatRemote
{
	
	public PlusGPerWorkHazMat(MboSet mboset) throws RemoteException
	{
		super(mboset);
		
		// hazardid serves as the record number that the base class reports in messages.
		characteristics.setNumberField("hazardid");
		setFactoryClass(new PlusGPermitWorkBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
	}
	
	@Override
	protected void setAttributesBehavior() 
	{
		// Once a row is saved, these three keys are locked, so a saved hazard row cannot be moved
		// to another permit or hazard.
		characteristics.addReadonlyAfterSave("plusgpermitworkid");		
		characteristics.addReadonlyAfterSave("hazardid");
		characteristics.addReadonlyAfterSave("hazarduid");
		characteristics.getColumns().addBehavior("plusgpermitworkid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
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
