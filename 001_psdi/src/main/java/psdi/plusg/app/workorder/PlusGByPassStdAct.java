/*
 * Row class for the standard actions of a bypass work order, built by PlusGByPassStdActSet. It
 * matches the review action row but has no child items and no attribute groups. The constructor
 * sets numbering, locked keys and a check-behavior factory. add() stamps the work order, org and
 * site from an owning PlusGByPass. save() creates or refreshes the single linked PLUSGOPERACTION
 * row before saving itself, and delete() removes those rows.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.workorder.strategy.PlusGByPassCheckBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.MXException;

public class PlusGByPassStdAct extends PlusGBasicStatelessMbo implements PlusGByPassStdActRemote
{
	public PlusGByPassStdAct(MboSet mboset) throws RemoteException, MXException
	{
		super(mboset);

		characteristics.setNumberField("stdactnum");

		characteristics.addReadonlyAfterSave("plusgstdactid");
		// Both keys can be set on a new row but are read-only after save.
		characteristics.addReadonlyAfterSave("stdactnum");

		// The factory checks editability for this row's user, in the organization of the owning record.
		PlusGByPassCheckBehaviorFactory behaviorFactory = new PlusGByPassCheckBehaviorFactory();
		behaviorFactory.setUserInfo(getUserInfo());
		// Only an owning PlusGByPass supplies an orgid; otherwise the factory gets no
		// organization.
		if (getOwner() instanceof PlusGByPass)
			behaviorFactory.setOrganization(getOwner().getString("orgid"));
		setFactoryClass(behaviorFactory);

		setUseMainRecordStatusForBehavior(true);

		PlusGIAttributeList lcols = characteristics.getColumns();

		// The eight columns below are excluded whenever the record is duplicated.
		lcols.addBehavior("WORKORDERID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

		lcols.addBehavior("ACTIONBYID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

		lcols.addBehavior("ACTIONBY", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

		lcols.addBehavior("ACTIONBYGROUPID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

		lcols.addBehavior("ACTIONBYGROUP", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

		lcols.addBehavior("COMPLETED", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

		lcols.addBehavior("COMPLETEDDATE", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

		lcols.addBehavior("COMMENTS", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

    protected void setAttributesBehavior() {
    }

    protected void setDuplicableRelationships() {
    }

    protected void setAttributeDependency() {
    }

	public void copyActions(MboSetRemote actionsvals) throws RemoteException, MXException
	{
		// Copies the selected records of actionsvals into this row's own set, passing
		// plusgstdactid as the field for the copy.
		PlusGBasicMboBO.copySelectedRecord(actionsvals, getThisMboSet(), "plusgstdactid");
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote parent = getOwner();
		// Under any other owner these three fields keep what super.add() set.
		if (parent instanceof PlusGByPass)
		{
			setValue("workorderid", parent.getString("workorderid"), 11L);
			setValue("orgid", parent.getString("orgid"));
			setValue("siteid", parent.getString("siteid"));
		}
	}

	public void delete(long l) throws MXException, RemoteException
	{
		super.delete(l);
		// Linked operational actions are deleted without access checks once this row has been
		// marked for deletion.
		MboSetRemote childSet = getMboSet("PLUSGOPERACTION");
		childSet.deleteAll(NOACCESSCHECK);
	}

	protected void save() throws MXException, RemoteException
	{
		MboSetRemote set = getMboSet("PLUSGOPERACTION");
		MboRemote child = null;
		if (toBeAdded())
		{
			// A new row gets one PLUSGOPERACTION child only while the relation is empty, so
			// repeated saves create no duplicate.
			if (set.getSize() == 0)
			{
				child = set.add();
			}
		}
		else if (isModified() && !toBeDeleted() && !(getOwner() instanceof PlusGOperAction))
		{
			// For an existing changed row that is not being deleted, the first linked action is
			// refreshed via update(). This is skipped under a PlusGOperAction owner and ignored
			// when the set is empty.
			child = set.getMbo(0);
			if (child != null)
			{
				((PlusGOperAction) child).update();
			}
		}
		// Called only after the child has been added or updated.
		super.save();
	}
}
