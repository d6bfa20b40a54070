package psdi.plusg.app.plusglog.virtual;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.asset.PlusGAsset;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The PlusGFldQryAssetLocAssetNum class is a Query Screen domain for the asset number field that finds the assets that
 * can be queried.
 */
public class PlusGFldQryAssetLocAssetNum extends MAXTableDomain
{

    /**
     * Constructor for the PlusGFldQryAssetLocAssetNum domain class.
     * 
     * @param mbv - The MboValue object we are constructing from.
     */
    public PlusGFldQryAssetLocAssetNum(MboValue mbv)
    {
        super(mbv);
        // Ties the field to ASSET rows whose assetnum equals this field's value; validation of the
        // entered asset goes through this relationship.
        setRelationship("ASSET", "assetnum = :assetnum");
        boolean flag = true;
        // A zombie Mbo gets no site filter, so its lookup list is not limited to the current
        // siteid.
        if (getMboValue().getMbo().isZombie())
            flag = false;
        if (flag)
        {
            setListCriteria("siteid =:siteid");
        }
        String str1[] = {
            "assetnum"
        };
        // The lookup reads assetnum from the chosen row and writes it back into the field of the
        // same name.
        setLookupKeyMapInOrder(str1, str1);
        setErrorMessage("asset", "NotValidAsset");
    }

    /**
     * Used to initialize the key fields for this domain.
     */
    public void initValue() throws MXException, RemoteException
    {
        super.initValue();
        MboValue mv = getMboValue();
        MboRemote owner = mv.getMbo().getOwner();
        // When the owner is a PlusGAsset, its assetnum is always copied. When the owner's assetnum
        // is null and the owner is not a PlusGAsset, the value set by super is kept.
        if (owner.isNull("assetnum") || getMboValue().getMbo().getOwner() instanceof PlusGAsset)
        {
            if (getMboValue().getMbo().getOwner() instanceof PlusGAsset)
            {
                mv.setValue(owner.getString("assetnum"), 11L);
            }
        }
        else
        {
            // Otherwise the first row of the owner's ASSET relationship supplies the value. An
            // empty set leaves the field unchanged.
            MboSetRemote assetSet = owner.getMboSet("ASSET");
            MboRemote mbo = assetSet.getMbo(0);
            if (mbo != null)
                mv.setValue(mbo.getString("assetnum"), 11L);
        }
    }

    /**
     * Sets this domain field to have the specified value from a lookup.
     */
    public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException
    {
        String resultsSite[] = mbo.getSiteOrg();
        String siteid = resultsSite[0];
        String orgid = resultsSite[1];
        String[] mySiteOrg = getMboValue().getMbo().getOwner().getSiteOrg();
        String myOrg = mySiteOrg[1];
        // && binds tighter than ||. The lookup is rejected when the chosen asset has a non-empty
        // site and its site and org pair differs from the owner's. It is also rejected when the
        // asset has a non-empty org that differs from the owner's org.
        if (siteid != null && !siteid.equals("") && !Arrays.equals(mySiteOrg, resultsSite) || orgid != null && !orgid.equals("") && !orgid.equals(myOrg))
        {
            String[] msg = {
                mbo.getMboValueInfoStatic("assetnum").getTitle(), mbo.getMboValueData("assetnum").getData()
            };
            if (BidiUtils.isBidiEnabled())
            {
                //don't reverse UI_Cue
                msg[0] = BidiUtils.buildAndPush("", "", msg[0], mbo.getUserInfo().getLangCode());
                msg[1] = BidiUtils.buildAndPush(mbo.getName(), "assetnum", msg[1], mbo.getUserInfo().getLangCode());
            }
            // The message parameters are the assetnum field title and the rejected value.
            throw new MXApplicationException("system", "notvalid", msg);
        }
        else
        {
            super.setValueFromLookup(mbo);
            return;
        }
    }

    /**
     * Used to set fields with the value of other fields in the context of an action being done on this domain's field.
     */
    public void action() throws MXException, RemoteException
    {
        super.action();
        MboRemote mbcr = getMboValue().getMbo();
        if (!mbcr.isNull("assetnum"))
        {
            // The asset is looked up by both assetnum and siteid, so an asset with the same number
            // at another site is not matched.
            MboSetRemote assetRemoteSet = mbcr.getMboSet("$PLUSGASSET", "ASSET", "assetnum = :assetnum and siteid = :siteid");
            if (assetRemoteSet != null)
            {
                MboRemote assetRemote = assetRemoteSet.getMbo(0);
                if (assetRemote != null && !assetRemote.isNull("location"))
                {
                    MboSetRemote locSet = assetRemote.getMboSet("LOCATION");
                    // Location is copied only when exactly one LOCATION row exists. Zero rows or
                    // several rows leave location untouched.
                    if (locSet != null && locSet.count() == 1)
                    {
                        mbcr.setValue("location", locSet.getMbo(0).getString("location"));
                    }
                }
            }
        }
    }
}
