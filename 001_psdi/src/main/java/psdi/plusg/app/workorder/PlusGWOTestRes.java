/*
 * A test result row under a work order. The constructor registers resultnum as the number field.
 * add copies the owner's workorderid and takes the next sequential resultnum from its set.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGWOTestRes extends PlusGBasicStatelessMbo implements PlusGWOTestResRemote {

	public PlusGWOTestRes(MboSet ms) throws RemoteException {
		super(ms);
		String idField = "resultnum";
		characteristics.setNumberField(idField);
		setFactoryClass(new PlusGMboBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
		characteristics.getColumns().addBehavior("workorderid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	protected void setAttributesBehavior() {
	}

	protected void setDuplicableRelationships() {
	}

	@Override
	protected void setAttributeDependency() {
	}
	
	/**
	 * Requires an owner and a set that implements PlusGWOTestResSetRemote. Any other set type
	 * raises invalidMboSetType, but only after super.add and the workorderid assignment have
	 * already run.
	 */
	public void add() throws MXException, RemoteException
	{
		super.add();
		final MboRemote owner = getOwner();
		setValue("workorderid", owner.getLong("workorderid"));
		if(getThisMboSet() instanceof PlusGWOTestResSetRemote)
		{
			// Each call draws a fresh number from the set's counter; with no saved results, rows
			// added in one set get 1, 2 and 3.
			setValue("resultnum",((PlusGWOTestResSetRemote) getThisMboSet()).getReadingNumberValue().longValue());
		}
		else
		{
			throw new MXApplicationException("plusgsystem", "invalidMboSetType");
		}
	}
	
	@Override
	protected void save() throws MXException, RemoteException {
		super.save();
	}

}
