/*
 * Holds one review item under an asset review action. The constructor numbers items by revitemnum,
 * locks that number after save and marks the parent action id NOT_DUPLICABLE. add copies the
 * parent action's ids, and canDelete checks the asset two levels up. skipCopyField leaves answer
 * and comment fields out of copies.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * This mbo holds the review items of an asset review action
 * 
 */
public class PlusGAssetRevItem extends PlusGBasicStatelessMbo implements
        PlusGAssetRevItemRemote
{

    /**
     * skipCopyField searches these names case-insensitively; a listed attribute is not copied into
     * a duplicated item.
     */
    protected final String[] NOT_DUPLICATE_FIELDS = new String[] {
            "COMMENTS", "YES", "NO",
            "NOTAPPLICABLE",
            "NUMERIC",
            "SCORE" };

    public PlusGAssetRevItem(MboSet ms) throws RemoteException
    {
        super(ms);
        characteristics.setNumberField("revitemnum");
        characteristics.addReadonlyAfterSave("revitemnum");
        setUseMainRecordStatusForBehavior(true);
        setFactoryClass(new PlusGMboBehaviorFactory());
        characteristics.getColumns().addBehavior("PLUSGASSREVACTID",
                PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    }

    protected void setAttributesBehavior()
    {
        // The yes, no and notapplicable answers form one exclusive-OR group named revyorn.
        characteristics.addExclusiveORAttribute("revyorn",
                "yes");
        characteristics
                .addExclusiveORAttribute("revyorn", "no");
        characteristics.addExclusiveORAttribute("revyorn",
                "notapplicable");
    }

    protected void setDuplicableRelationships()
    {

    }

    protected void setAttributeDependency()
    {

    }

    public void add() throws MXException, RemoteException
    {
        super.add();

        MboRemote mbo = this.getOwner();
        // Both ids are taken from the owner only when it is a PlusGAssetRevAct, which links the
        // item to its action and to that action's standard action.
        if (mbo instanceof PlusGAssetRevAct)
        {
            setValue("plusgassrevactid",
                    mbo.getString("plusgassrevactid"),
                    11L);
            setValue("plusgstdactid",
                    mbo.getString("plusgstdactid"),
                    11L);
        }
    }

    public void canDelete() throws MXException, RemoteException
    {
        try
        {
            // This checks two levels up: the item's owner is the review action, and that action's
            // owner must be an asset. Deletion fails only when that holds and this item is
            // READONLY.
            MboRemote owner = getOwner().getOwner();// checks for the owner obj
                                                    // and not owner set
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
            // Remote failures become an MXSystemException; super.canDelete runs only when no error
            // was raised.
            throw new MXSystemException("system", "remote", e);
        }
        super.canDelete();
    }

    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
            MXException
    {
        // The rule is the same as for the review action: the base check runs first, then the name
        // list; for example, "Score" matches "SCORE", so the field is skipped.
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

}
