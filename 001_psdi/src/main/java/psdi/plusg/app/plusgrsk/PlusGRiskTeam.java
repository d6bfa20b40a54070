package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.plusgrsk.strategy.PlusGRiskChildBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Hazard & Risk Assessment Team.
 * 
 * 
 */
public class PlusGRiskTeam extends PlusGBasicStatelessMbo implements PlusGRiskTeamRemote {
	/**
	 * Constructor for Hazard & risk assessment team related information class PlusGRiskTeam.
	 * @throws RemoteException
	 * 
	 */
	public PlusGRiskTeam(MboSet ms) throws RemoteException {
		super(ms);
	    // person is the number field. Both person and personid are locked after save.
	    characteristics.setNumberField("person");
		characteristics.addReadonlyAfterSave("personid");
		characteristics.addReadonlyAfterSave("person");
	    setFactoryClass(new PlusGRiskChildBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
	}

	@Override
	protected void setAttributesBehavior() {
		
	}

	@Override
	protected void setDuplicableRelationships() {
		
	}

	@Override
	protected void setAttributeDependency() {
	}
	
	/**
	 * Sets Owner's Risk Assessment id on the newly added Risk Assessment Team member
	 * 
	 * 
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		// The owner's assessment id is read as a long with no type check, so a member must be
		// added under an owner that has plusgriskassessid.
		this.setValue("plusgriskassessid", getOwner()
				.getLong("plusgriskassessid"));
	}

	/**
	 * Copies the selected people of the given set into this team
	 * 
	 * 
	 */
	public void copyPeople(MboSetRemote mboSet) throws RemoteException,
			MXException {
		MboSetRemote thisMboSet = this.getThisMboSet();
		// Selected records of mboSet are copied into this team, keyed on personid.
		PlusGBasicMboBO.copySelectedRecord(mboSet, thisMboSet, "personid");
	}

}
