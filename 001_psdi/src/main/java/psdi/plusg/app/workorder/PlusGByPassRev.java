/*
 * Row class that PlusGByPassRevSet builds for each record in its set, with all of its work done in
 * the constructor. The constructor numbers rows by personid and locks that key after save. It
 * installs a behavior factory tied to the owner's organization, lets the main record's status
 * drive editability, and keeps the work order link and review results out of duplicates. The three
 * hook overrides add nothing.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.workorder.strategy.PlusGByPassRevApprBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGByPassRev extends PlusGBasicStatelessMbo implements PlusGByPassRevRemote
{
	public PlusGByPassRev(MboSet mboset) throws RemoteException, MXException
	{
		super(mboset);

		// personid is the numbering field
		this.characteristics.setNumberField("personid");

		// personid can be entered on a new row but becomes read-only once the row is saved.
		this.characteristics.addReadonlyAfterSave("personid");

		// Set factory class
		// The factory checks editability for this row's user, in the organization of the owning record.
		PlusGByPassRevApprBehaviorFactory behaviorFactory = new PlusGByPassRevApprBehaviorFactory();
		behaviorFactory.setUserInfo(getUserInfo());
		// Only an owning PlusGByPass supplies an orgid; under any other owner the factory gets no
		// organization.
		if (getOwner() instanceof PlusGByPass)
			behaviorFactory.setOrganization(getOwner().getString("orgid"));
		setFactoryClass(behaviorFactory);

		// Delegate record status to main record
		setUseMainRecordStatusForBehavior(true);

		PlusGIAttributeList lcols = characteristics.getColumns();

		lcols.addBehavior("workorderid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

		lcols.addBehavior("reviewed", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

		lcols.addBehavior("revieweddate", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	protected void setAttributesBehavior()
	{
	}

	protected void setDuplicableRelationships()
	{
	}

	protected void setAttributeDependency()
	{
	}

}
