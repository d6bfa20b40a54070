/*
 * Holds one review action on an asset, with review items as children and a linked operational
 * action kept in step on save. The constructor registers numbering, read-only-after-save fields,
 * the behavior factory and columns left out of copies, and skipCopyField skips a second list of
 * fields. Adding under an asset copies its assetuid, and deleting cascades to the operational
 * actions. Deletion is refused while the action is read-only under an asset.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGAssetRevAct extends PlusGBasicStatelessMbo implements
        PlusGAssetRevActRemote
{

    PlusGMboBehaviorFactory factory = null;

    /**
     * Attribute names that skipCopyField checks case-insensitively; a match keeps that field's
     * value out of a copied record.
     */
    protected final String[] NOT_DUPLICATE_FIELDS = new String[] {
            "COMMENTS", "YES",
            "NO", "NOTAPPLICABLE",
            "NUMERIC",
            "SCORE" };

    public PlusGAssetRevAct(MboSet ms) throws RemoteException
    {
        super(ms);
        // stdactnum is the numbered field, and both it and plusgstdactid become read-only once the
        // record is saved.
        characteristics.setNumberField("stdactnum");
        characteristics.addReadonlyAfterSave("plusgstdactid");
        characteristics.addReadonlyAfterSave("stdactnum");
        setFactoryClass(new PlusGMboBehaviorFactory());
        setUseMainRecordStatusForBehavior(true);

        factory = new PlusGMboBehaviorFactory();
        characteristics.addChildren("PLUSGASSREVITEM", factory);

        // Marked NOT_DUPLICABLE: the asset link, the action-by person and group, the completion
        // flag and date, and comments.
        PlusGIAttributeList attrs = characteristics.getColumns();
        attrs.addBehavior("ASSETUID",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attrs.addBehavior("ACTIONBYID",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attrs.addBehavior("ACTIONBY",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attrs.addBehavior("ACTIONBYGROUPID",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attrs.addBehavior("ACTIONBYGROUP",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attrs.addBehavior("COMPLETED",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attrs.addBehavior("COMPLETEDDATE",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attrs.addBehavior("COMMENTS",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    }

    protected void setAttributesBehavior()
    {
        // Puts the yes, no and notapplicable answers into one exclusive-OR group named actyorn.
        characteristics.addExclusiveORAttribute("actyorn",
                "yes");
        characteristics.addExclusiveORAttribute("actyorn",
                "no");
        characteristics.addExclusiveORAttribute("actyorn",
                "notapplicable");
    }

    protected void setDuplicableRelationships()
    {

    }

    protected void setAttributeDependency()
    {
    }

    public void copyActions(MboSetRemote groups) throws RemoteException,
            MXException
    {
        PlusGBasicMboBO.copySelectedRecord(groups, getThisMboSet(),
                "plusgstdactid");
    }

    public void add() throws MXException, RemoteException
    {
        super.add();

        // The asset link is set only when the owner is a PlusGAsset; under any other owner,
        // assetuid stays as the base add left it.
        MboRemote mbo = this.getOwner();
        if (mbo instanceof PlusGAsset)
        {
            setValue("assetuid", mbo.getString("assetuid"),
                    11L);
        }
    }

    /**
     * Can Delete
     */
    public void canDelete() throws MXException, RemoteException
    {
        try
        {
            // Deletion is refused only when the owner is an asset and this record carries the
            // READONLY flag; the error shows the asset number and status.
            MboRemote owner = getOwner();
            if (owner != null && owner instanceof PlusGAssetRemote)
            {
                if (this.isFlagSet(READONLY))
                {
                    Object[] params = { owner.getString("assetnum"),
                            owner.getString("status") };
                    if (BidiUtils.isBidiEnabled())
                    {
                        params[0] = BidiUtils.buildAndPush(owner.getName(),
                                "assetnum", (String) params[0], owner
                                        .getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush(owner.getName(),
                                "status", (String) params[1], owner
                                        .getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusgass", "AssetRevActEdit", params);
                }
            }
        }
        catch (RemoteException e)
        {
            // A RemoteException from the owner lookups is rethrown as an MXSystemException;
            // super.canDelete sits outside the try, so its exceptions pass through unchanged.
            throw new MXSystemException("system", "remote", e);
        }
        super.canDelete();
    }

    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
            MXException
    {
        // The base rule decides first, and the name list is searched only when the base would copy
        // the field, stopping at the first match; for example, attribute "comments" matches
        // "COMMENTS" and returns true.
        boolean bReturn = super.skipCopyField(mvi);
        if (!bReturn)
        {
            String attribName = mvi.getAttributeName();
            for (int i = 0; bReturn == false
                    && i < NOT_DUPLICATE_FIELDS.length; i++)
            {
                if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(attribName))
                {
                    bReturn = true;
                }
            }
        }
        return bReturn;
    }

    public void delete(long av) throws MXException, RemoteException
    {
        // After the base delete, every related PLUSGOPERACTION record is deleted without access
        // checks.
        super.delete(av);
        this.getMboSet("PLUSGOPERACTION").deleteAll(
                NOACCESSCHECK);
    }

    protected void save() throws MXException, RemoteException
    {
        MboSetRemote operActionSet = this.getMboSet("PLUSGOPERACTION");
        PlusGOperAction operAction = null;
        // A new action with no operational action gets one added. A modified action that is not
        // being deleted and is not owned by an operational action updates the first operational
        // action, if there is one, before super.save runs.
        if (this.toBeAdded() && operActionSet.getSize() == 0)
        {
            operActionSet.add();
        }
        else if (this.isModified() && !this.toBeDeleted()
                && !(this.getOwner() instanceof PlusGOperAction))
        {
            operAction = (PlusGOperAction) operActionSet.getMbo(0);
            if (operAction != null)
            {
                operAction.update();
            }
        }
        super.save();
    }

}
