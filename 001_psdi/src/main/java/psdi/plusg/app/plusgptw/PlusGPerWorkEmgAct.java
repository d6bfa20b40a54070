/*
 * Permit-work record numbered by stdactnum that keeps a related PLUSGOPERACTION record in step
 * with itself. save adds that record when a new row has none, and after edits asks the existing
 * one to update, before the normal save runs. delete removes all related ones.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPerWorkEmgActBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGPerWorkEmgAct extends PlusGBasicStatelessMbo implements PlusGPerWorkEmgActRemote {

	public PlusGPerWorkEmgAct(MboSet ms)throws RemoteException {
		super(ms);
		characteristics.setNumberField("stdactnum");

		this.setFactoryClass(new PlusGPerWorkEmgActBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
	}

	protected void setAttributesBehavior() {
		PlusGIAttributeList attList = characteristics.getColumns();
		attList.addBehavior("plusgpermitworkid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		characteristics.addReadonlyAfterSave("stdactnum");
	}

	protected void setDuplicableRelationships() {
		
	}

	protected void setAttributeDependency() {
		
	}

	public void delete(long accessModifier) throws MXException,RemoteException{
		// Marks this record deleted first, then removes every related PLUSGOPERACTION record
		// without access checks.
		super.delete( accessModifier);
		this.getMboSet("PLUSGOPERACTION").deleteAll(NOACCESSCHECK);
	}

	protected void save() throws MXException, RemoteException {
		MboSetRemote plusgOperAct = getMboSet("PLUSGOPERACTION");
		MboRemote m = null;
		// A new record gets one operational action, added only while the relationship is still
		// empty.
		if (toBeAdded() && plusgOperAct.getSize() == 0) {
			plusgOperAct.add();
		}
		else if (isModified() && (!(toBeDeleted()))) {
			// Skip the update when the owner is the operational action itself
			if (!(getOwner() instanceof PlusGOperAction)) {
				// Only the first related operational action is updated; if there is none, the step
				// is skipped.
				m = plusgOperAct.getMbo(0);
				if (m!=null) {
					((PlusGOperAction)m).update();
				}
			}
			
		}
		// The record itself is saved last, after its operational action has been added or updated.
		super.save();
	}
}
