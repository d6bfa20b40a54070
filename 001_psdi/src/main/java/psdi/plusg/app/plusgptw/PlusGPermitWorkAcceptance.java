/*
 * Acceptance record kept under an owning record: the constructor sets up its personid number field
 * and behavior factory, add copies the owner's extnum into the new row, and canDelete refuses
 * removal once isaccepted is 1. The set class builds every row through its factory method, so each
 * gets the same setup.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkAcceptanceBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPermitWorkAcceptance extends PlusGBasicStatelessMbo implements PlusGPermitWorkAcceptanceRemote
{
	public PlusGPermitWorkAcceptance(MboSet ms) throws RemoteException
	{
		super(ms);
		this.characteristics.setNumberField("personid");

		//Initialize factory class
		this.setFactoryClass(new PlusGPermitWorkAcceptanceBehaviorFactory());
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
	
	 public void canDelete() throws MXException, RemoteException
	 {
		 if(this.getInt("isaccepted")==1){
	           throw new MXApplicationException("plusgptw",
		       "acceptanceAlreadyPerformed");
		 }
		 super.canDelete();
	}
}
