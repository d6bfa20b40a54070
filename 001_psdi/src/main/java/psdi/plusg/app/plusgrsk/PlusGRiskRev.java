/*
 * Sets up a risk assessment review record entirely in its constructor. personid is registered as
 * the number field and made read-only after save. Behavior comes from a risk child behavior
 * factory, using the main record's status. Three columns are excluded from duplication. The three
 * hook overrides add nothing.
 */
package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgrsk.strategy.PlusGRiskChildBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

/**
 * HSE Risk Assessment Review
 * 
 * 
 */
public class PlusGRiskRev extends PlusGBasicStatelessMbo implements PlusGRiskRevRemote {

	/**
	 * Constructor for PlusGRiskRev class.
	 * Initializes PlusGRiskRev related characteristics, attribute behavior
	 * @throws RemoteException
	 * 
	 * 
	 */
	public PlusGRiskRev(MboSet ms) throws RemoteException {
		super(ms);
	    characteristics.setNumberField("personid");
		characteristics.addReadonlyAfterSave("personid");
	    setFactoryClass(new PlusGRiskChildBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
		/******************************************
		* Attribute[s] add/save/update attribute specific field behaviors
		*******************************************/
		PlusGIAttributeList attributeList = characteristics.getColumns();
		// The assessment id, the reviewed flag and the review date are marked NOT_DUPLICABLE.
		attributeList.addBehavior("plusgriskassessid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributeList.addBehavior("reviewed", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributeList.addBehavior("revieweddate", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	/**
	 * Empty because this record's attribute behaviors are registered in the constructor.
	 */
	@Override
	protected void setAttributesBehavior() {
		
	}

	@Override
	protected void setDuplicableRelationships() {
		
	}

	@Override
	protected void setAttributeDependency() {
	}
}
