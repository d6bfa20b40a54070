/*
 * Child record of a location profile that numbers itself within its set. add copies plusglocprofid
 * from the owner, then sets PERIODREF from the set's getReadingNumberValue. Behavior comes from
 * PlusGLocProfChildBehaviorFactory, with the main record's status used for it.
 */
package psdi.plusg.app.plusglprof;

import com.ibm.tivoli.maximo.oilandgas.locationprofile.strategy.PlusGLocProfChildBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGLocProfWorkPeriod extends PlusGBasicStatelessMbo implements PlusGLocProfWorkPeriodRemote {

	public PlusGLocProfWorkPeriod(MboSet mboset) throws RemoteException {
		super(mboset);
		characteristics.setNumberField("PERIODREF");
		setFactoryClass(new PlusGLocProfChildBehaviorFactory());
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

	@Override
	public void add() throws MXException,RemoteException {
		super.add();
		// Written before the set-type check, so the owner's id is already in place if that check
		// throws.
		setValue("plusglocprofid", getOwner().getLong("plusglocprofid"));
		//Set the Reading Number
		if(this.getThisMboSet() instanceof PlusGLocProfWorkPeriodSetRemote == false){
			// Thrown for any set that is not a PlusGLocProfWorkPeriodSetRemote; records of
			// PlusGLocProfWorkPeriodSet pass.
			throw new MXApplicationException("plusgsystem", "invalidMboSetType");
		}
		PlusGLocProfWorkPeriodSetRemote parentset = (PlusGLocProfWorkPeriodSetRemote)this.getThisMboSet();
		Long readnum = parentset.getReadingNumberValue();
		// Set with validation, action and access checks off. For example, a maximum PERIODREF of 4
		// gives 5.
		setValue("PERIODREF", readnum.longValue(), MboConstants.NOVALIDATION_AND_NOACTION | MboConstants.NOACCESSCHECK);
	}
	
	@Override
	protected void save() throws MXException, RemoteException {
		super.save();
	}

}
