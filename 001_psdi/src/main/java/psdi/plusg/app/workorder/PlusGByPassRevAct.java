/*
 * Row class for the review actions of a bypass work order, built by PlusGByPassRevActSet. The
 * constructor sets numbering, locked keys, editability and the PLUSGBYPREVITEM child relation.
 * add() stamps the work order, org and site from an owning PlusGByPass. save() creates or
 * refreshes the linked PLUSGOPERACTION row before the row's own save, and delete() removes those
 * rows. copyActions brings selected rows of another set into this one, keyed by plusgstdactid.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.workorder.strategy.PlusGByPassRevActBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.MXException;

public class PlusGByPassRevAct extends PlusGBasicStatelessMbo implements PlusGByPassRevActRemote
{
    /**
     * Separate factory instance handed to the PLUSGBYPREVITEM children; unlike the one passed to
     * setFactoryClass, it never receives user info or an organization.
     */
    PlusGMboBehaviorFactory factory = null;

    public PlusGByPassRevAct(MboSet mboset) throws RemoteException, MXException
    {
        super(mboset);

        characteristics.setNumberField("stdactnum");

        // The standard action id and its number can both be set on a new row but are read-only
        // after save.
        characteristics.addReadonlyAfterSave("plusgstdactid");
        characteristics.addReadonlyAfterSave("stdactnum");

        // The factory checks editability for this row's user, in the organization of the owning record.
        PlusGByPassRevActBehaviorFactory behaviorFactory = new PlusGByPassRevActBehaviorFactory();
        behaviorFactory.setUserInfo(getUserInfo());
        // Only an owning PlusGByPass supplies an orgid; otherwise the factory has no organization.
        if (getOwner() instanceof PlusGByPass)
            behaviorFactory.setOrganization(getOwner().getString("orgid"));
        setFactoryClass(behaviorFactory);

        setUseMainRecordStatusForBehavior(true);

        factory = new PlusGByPassRevActBehaviorFactory();

        // Registers PLUSGBYPREVITEM as a child relation, using the bare factory from the field
        // rather than the configured one.
        characteristics.addChildren("PLUSGBYPREVITEM", factory);

        PlusGIAttributeList lcols = characteristics.getColumns();

        lcols.addBehavior("WORKORDERID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

        lcols.addBehavior("ACTIONBYID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

        lcols.addBehavior("ACTIONBY", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

        lcols.addBehavior("ACTIONBYGROUPID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

        lcols.addBehavior("ACTIONBYGROUP", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

        lcols.addBehavior("COMPLETED", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

        lcols.addBehavior("COMPLETEDDATE", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

        lcols.addBehavior("COMMENTS", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    }

    protected void setAttributesBehavior()
    {
        // Puts the yes, no and notapplicable attributes into a single exclusive-or group named
        // actyorn.
        characteristics.addExclusiveORAttribute("actyorn", "yes");
        characteristics.addExclusiveORAttribute("actyorn", "no");
        characteristics.addExclusiveORAttribute("actyorn", "notapplicable");
    }

    protected void setDuplicableRelationships()
    {
    }

    protected void setAttributeDependency()
    {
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
        MboRemote mbo = getOwner();
        if (mbo instanceof PlusGByPass)
        {
            // Rows under any owner other than PlusGByPass keep whatever super.add() gave these
            // three fields.
            setValue("workorderid", mbo.getString("workorderid"), 11L);
            setValue("orgid", mbo.getString("orgid"));
            setValue("siteid", mbo.getString("siteid"));
        }
    }

    /**
     * Used to delete its child
     */
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        super.delete(accessModifier);
        // Linked operational actions are deleted without access checks right after this row is
        // marked for deletion.
        MboSetRemote operActions = getMboSet("PLUSGOPERACTION");
        operActions.deleteAll(NOACCESSCHECK);
    }

    /**
     * Used to create its child
     */
    protected void save() throws MXException, RemoteException
    {
        MboSetRemote optActionSet = getMboSet("PLUSGOPERACTION");
        MboRemote mbo = null;
        if (toBeAdded())
        {
            // A new row gets a PLUSGOPERACTION child only if the relation is still empty, so
            // saving it again does not add a second one.
            if (optActionSet.getSize() == 0)
                mbo = optActionSet.add();
        }
        else if (isModified() && !toBeDeleted() && !(getOwner() instanceof PlusGOperAction))
        {
            // For a changed existing row that is not being deleted, only the first linked action
            // is refreshed through update(). This step is skipped when the owner is itself a
            // PlusGOperAction, and a null from an empty set is ignored.
            mbo = optActionSet.getMbo(0);
            if (mbo != null)
                ((PlusGOperAction) mbo).update();
        }
        // Runs after the child has been created or updated.
        super.save();
    }
}
