/*
 * Holds one approver row of a bypass, keyed by personid, which becomes read-only once saved. Its
 * editing rules come from a reviewer/approver behavior factory set up for the current user. The
 * factory also gets the owning bypass's organization, and behavior is judged by the main record's
 * status. workorderid, APPROVED and APPROVEDDATE are not carried over when rows are duplicated.
 * The three hook overrides do nothing; attribute rules are set in the constructor instead.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.workorder.strategy.PlusGByPassRevApprBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGByPassAppr extends PlusGBasicStatelessMbo implements PlusGByPassApprRemote {

	public PlusGByPassAppr(MboSet ms) throws RemoteException, MXException {
		super(ms);
		characteristics.setNumberField("personid");
		characteristics.addReadonlyAfterSave("personid");
		// The factory checks editability for this row's user, in the organization of the owning record.
		PlusGByPassRevApprBehaviorFactory behaviorFactory = new PlusGByPassRevApprBehaviorFactory();
		behaviorFactory.setUserInfo(getUserInfo());
		// If the owner is not a PlusGByPass, the factory's organization is left unset.
		if (getOwner() instanceof PlusGByPass)
			behaviorFactory.setOrganization(getOwner().getString("orgid"));
		setFactoryClass(behaviorFactory);
		setUseMainRecordStatusForBehavior(true);
		PlusGIAttributeList attributesList = characteristics.getColumns();
    	attributesList.addBehavior("workorderid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    	attributesList.addBehavior("APPROVED", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    	attributesList.addBehavior("APPROVEDDATE", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	@Override
	protected void setDuplicableRelationships() {
		}

	@Override
	protected void setAttributesBehavior() {
	}

	@Override
	protected void setAttributeDependency() {
	}

}
