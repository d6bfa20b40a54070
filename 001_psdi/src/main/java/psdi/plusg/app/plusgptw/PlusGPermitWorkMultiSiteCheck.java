/*
 * Multisite check record under an owning record, with its own behavior factory and the same
 * personid number field setup as the other signer records. It adds no add or delete rules, so
 * extnum is not copied from the owner and deletion follows the base class.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkMultiSiteCheckBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class PlusGPermitWorkMultiSiteCheck extends PlusGBasicStatelessMbo implements PlusGPermitWorkMultiSiteCheckRemote
{
	public PlusGPermitWorkMultiSiteCheck(MboSet ms) throws RemoteException
	{
		super(ms);
		this.characteristics.setNumberField("personid");

		//Initialize factory class
		this.setFactoryClass(new PlusGPermitWorkMultiSiteCheckBehaviorFactory());
		this.setUseMainRecordStatusForBehavior(true);
	}

	/**
	 * Set the columns with the proper behavior. 
	 */
	protected void setAttributesBehavior() {
		this.characteristics.getColumns().addBehavior("plusgpermitworkid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}
	
	/**
	 * Set the relationships to be duplicated. 
	 */
	protected void setDuplicableRelationships(){
	}

	protected void setAttributeDependency(){
	}

}
