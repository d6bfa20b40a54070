/*
 * One approver entry on a risk assessment, configured entirely in its constructor. personid is
 * registered as the number field and becomes read-only after save. Child behaviour comes from the
 * risk child behaviour factory and follows the main record's status. The assessment link, the
 * approved flag and the approval date are marked not duplicable, so a copy does not carry them.
 */
package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgrsk.strategy.PlusGRiskChildBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

/**
 * Business logic for Risk Assessment and Management Approval.
 */
public class PlusGRiskAppr extends PlusGBasicStatelessMbo implements
		PlusGRiskApprRemote {

	public PlusGRiskAppr(MboSet mboset) throws RemoteException {
		super(mboset);
		
        characteristics.setNumberField("personid");  
        characteristics.addReadonlyAfterSave("personid");
      	setFactoryClass(new PlusGRiskChildBehaviorFactory());
      	setUseMainRecordStatusForBehavior(true);
      	
      	PlusGIAttributeList presetList = characteristics.getColumns();
    	presetList.addBehavior("plusgriskassessid",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		
    	presetList.addBehavior("APPROVED",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    	presetList.addBehavior("APPROVEDDATE",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
      	
	}

	/**
	 * These three overrides are left empty, so nothing is added beyond what the constructor
	 * presets.
	 */
	protected void setDuplicableRelationships() {
    }

    protected void setAttributeDependency() {
    }

    protected void setAttributesBehavior() {
    }
}
