/*
 * Reviewer record under an owning record, configured like the approver record. It uses the same
 * shared behavior factory, copies the owner's extnum in add, and has no delete rule of its own.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPermitWorkReviewer extends PlusGBasicStatelessMbo implements PlusGPermitWorkReviewerRemote
{
	public PlusGPermitWorkReviewer(MboSet ms) throws RemoteException
	{
		super(ms);
		this.characteristics.setNumberField("personid");

		//Initialize factory class
		this.setFactoryClass(new PlusGPermitWorkBehaviorFactory());
		this.setUseMainRecordStatusForBehavior(true);
	}
	
	public void add() throws MXException, RemoteException
	{
		super.add();
		// Read only at add time and needs an owner, so a later change on the owner is not carried
		// into existing rows.
		this.setValue("extnum" , this.getOwner().getInt("extnum")); // pick extnum value from its parent PW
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
