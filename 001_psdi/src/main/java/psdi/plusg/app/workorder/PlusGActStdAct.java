/*
 * Standard action record in action tracking that keeps a PLUSGOPERACTION companion record in step
 * with itself. On save, a new record with no companion gets one added. A modified record that is
 * not owned by a PlusGOperAction instead calls update on its first companion. Deleting the record
 * deletes all its companions. The constructor sets stdactnum as the number field, makes
 * plusgstdactid and stdactnum read-only after save, installs the behavior factory, and marks the
 * work order, assignee and completion attributes as not duplicable.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.workorder.strategy.PlusGActionTrackingChildBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.MXException;

public class PlusGActStdAct extends PlusGBasicStatelessMbo implements PlusGActStdActRemote {

	public PlusGActStdAct(MboSet ms) throws RemoteException {
		super(ms);
		characteristics.setNumberField("stdactnum");		
		characteristics.addReadonlyAfterSave("plusgstdactid");
		characteristics.addReadonlyAfterSave("stdactnum");

		setFactoryClass(new PlusGActionTrackingChildBehaviorFactory());
		this.setUseMainRecordStatusForBehavior(true);
		PlusGIAttributeList attributes = characteristics.getColumns();
		// These seven attributes carry NOT_DUPLICABLE, so the work order, action-by and completion
		// values are tied to one record.
		attributes.addBehavior("WORKORDERID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributes.addBehavior("ACTIONBYID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributes.addBehavior("ACTIONBY", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributes.addBehavior("ACTIONBYGROUPID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributes.addBehavior("ACTIONBYGROUP", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributes.addBehavior("COMPLETED", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attributes.addBehavior("COMPLETEDDATE", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}
	
	/**
	 * Left empty; attribute behaviors are registered in the constructor.
	 */
	protected void setAttributesBehavior() {
	}

	protected void setDuplicableRelationships() {}
	protected void setAttributeDependency() {
    }
	
	/**
	 * Method to duplicate the selected Action Record
	 * 
	 */
	public void copyActions(MboSetRemote selectedRecords) throws RemoteException, MXException {
		// Delegates to PlusGBasicMboBO, copying the selected records into this record's own set,
		// with plusgstdactid as the key attribute.
		PlusGBasicMboBO.copySelectedRecord(selectedRecords, this.getThisMboSet(), "plusgstdactid");
	}
	
	public void delete(long accessModifier) throws MXException, RemoteException {
		// The record is marked deleted first. Its companions are then removed without access
		// checks.
		super.delete(accessModifier);	
		MboSetRemote operActions = getMboSet("PLUSGOPERACTION");
		operActions.deleteAll(NOACCESSCHECK);
	}
	

	protected void save() throws MXException, RemoteException
	{
		MboSetRemote operActSet = getMboSet("PLUSGOPERACTION");

		// A companion is added only when none exists yet, so saving a new record twice does not
		// create two.
		if ((toBeAdded()) && (operActSet.getSize() == 0)) {
			operActSet.add();
		}
		else if (isModified() && !toBeDeleted() && !(this.getOwner() instanceof PlusGOperAction))
		{
			MboRemote operAct = operActSet.getMbo(0);
			// A modified record with no companion saves without an update.
			if(operAct!=null){
				((PlusGOperAction)operAct).update();
			}
		}
		// The companion work is done before the record's own save.
		super.save();
	}

}
