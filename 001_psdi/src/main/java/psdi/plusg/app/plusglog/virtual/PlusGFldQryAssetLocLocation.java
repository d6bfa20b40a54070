package psdi.plusg.app.plusglog.virtual;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.location.PlusGLocation;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The PlusGFldQryAssetLocLocation class is a Query Screen domain for the location field that finds the locations that
 * can be queried.
 */
public class PlusGFldQryAssetLocLocation extends MAXTableDomain
{

    /**
     * Constructor for the PlusGFldQryAssetLocLocation domain class.
     * 
     * @param mbv - The MboValue object we are constructing from.
     */
    public PlusGFldQryAssetLocLocation(MboValue mbv)
    {
        super(mbv);
        // Ties the field to LOCATIONS rows whose location equals this field's value; validation of
        // the entered location goes through this relationship.
        setRelationship("LOCATIONS", "location = :location");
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
            "location"
        };
        setLookupKeyMapInOrder(str1, str1);
        setErrorMessage("locations", "NotValidLoc");
    }

    /**
     * Used to initialize the key fields for this domain.
     */
    public void initValue() throws MXException, RemoteException
    {
        super.initValue();

        // The owner is dereferenced without a null check, so this domain requires an owner.
        String location = getMboValue().getMbo().getOwner().getString("location");
        String assetnum = "";

        // When the owner is a PlusGLocation, assetnum stays empty and only location is copied.
        if (!(getMboValue().getMbo().getOwner() instanceof PlusGLocation))
        {
            assetnum = getMboValue().getMbo().getOwner().getString("assetnum");
        }
        // Empty owner values are skipped, so they never overwrite values already set on this Mbo.
        if (!location.isEmpty())
        {
            getMboValue().getMbo().setValue("location", location, NOVALIDATION_AND_NOACCESSCHECK);
        }
        if (!assetnum.isEmpty())
        {
            getMboValue().getMbo().setValue("assetnum", assetnum, NOACCESSCHECK);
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
        // The same site and org rule as the asset lookup applies. A non-empty site or org on the
        // chosen location that differs from the owner's rejects it.
        if (siteid != null && !siteid.equals("") && !Arrays.equals(mySiteOrg, resultsSite) || orgid != null && !orgid.equals("") && !orgid.equals(myOrg))
        {
            String[] msg = {
                mbo.getMboValueInfoStatic("location").getTitle(), mbo.getMboValueData("location").getData()
            };
            if (BidiUtils.isBidiEnabled())
            {
                //don't reverse UI_Cue
                msg[0] = BidiUtils.buildAndPush("", "", msg[0], mbo.getUserInfo().getLangCode());
                msg[1] = BidiUtils.buildAndPush(mbo.getName(), "location", msg[1], mbo.getUserInfo().getLangCode());
            }
            // The message parameters are the location field title and the rejected value.
            throw new MXApplicationException("system", "notvalid", msg);
        }
        else
        {
            super.setValueFromLookup(mbo);
            return;
        }
    }

}
