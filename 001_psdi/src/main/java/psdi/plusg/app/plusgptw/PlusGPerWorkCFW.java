/*
 * Business object for a permit-work record numbered by cfwnum, whose behavior comes from the
 * permit work factory using the main record's status.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

@SuppressWarnings("serial")
public class PlusGPerWorkCFW extends PlusGBasicStatelessMbo implements PlusGPerWorkCFWRemote {

	public PlusGPerWorkCFW(MboSet ms)throws RemoteException {
		super(ms);
		characteristics.setNumberField("cfwnum");

		this.setFactoryClass(new PlusGPermitWorkBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
	}

	protected void setAttributesBehavior() {
		// cfwnum cannot be changed once the record is saved, and copies do not carry
		// plusgpermitworkid.
		characteristics.addReadonlyAfterSave("cfwnum");
		characteristics.getColumns().addBehavior("plusgpermitworkid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	protected void setDuplicableRelationships() {
		
	}

	protected void setAttributeDependency() {
		
	}

}
