/*
 * Handles the location field of the asset work order as a LOCATIONS lookup within the record's
 * site. After the base check, validate compares the chosen location with the location of the asset
 * reached through PLUSGASSET. When they differ, it asks the user a yes/no/cancel question, and the
 * answer decides whether the asset is cleared, the location is reverted, or both are kept.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusGFldWOAssetLocation extends MAXTableDomain
{

    /**
     * Constructor
     * @param mbovalue
     */
    public PlusGFldWOAssetLocation(MboValue mbovalue)
    {
        super(mbovalue);
        String s = getMboValue().getAttributeName();
        setRelationship("LOCATIONS", (new StringBuilder()).append("location = :").append(s).toString());
        setListCriteria("siteid = :siteid");
        setLookupKeyMapInOrder(new String[] {"location", "siteid"}, new String[] {"location", "siteid"});
        setErrorMessage("locations","NotValidLoc");
    }

    /**
     * Overriding validate() method.
     */
    public void validate() throws MXException, RemoteException
    {
        super.validate();
        // An empty location skips the asset comparison.
        if(getMboValue().isNull())
        {
            return;
        }
        PlusGWOAsset wo = (PlusGWOAsset) getMboValue().getMbo();
        // Check if the asset belongs to the selected location
        String assetlocation = wo.getString("PLUSGASSET.LOCATION");
        // Only an asset that has a location of its own, and a different one, triggers the
        // question; for example, an asset at "L1" with location set to "L2" prompts, while an
        // asset with no location never does.
        if (!wo.getString("LOCATION").equals(assetlocation) && assetlocation != null && !assetlocation.equals("")) {
            UserInfo ui = wo.getUserInfo();
            //check if location is OK or not?
            int response = MXApplicationYesNoCancelException.getUserInput("wolocationasset_change", MXServer.getMXServer(), ui); //$NON-NLS-1$
            switch(response) {
                case MXApplicationYesNoCancelException.NULL: // no answer yet, ask the user
                    // Throwing asks the user; once an answer is stored, getUserInput returns it
                    // here and one of the cases below applies.
                    throw new MXApplicationYesNoCancelException("wolocationasset_change", "workorder", "LocationChangeAssetMultiple");

                case MXApplicationYesNoCancelException.CANCEL: // restore the previous location
                    // Reverts the location to its previous value with flags 11L, keeping the
                    // asset.
                    this.getMboValue().setValue(getMboValue().getPreviousValue().toString(),11L);
                    break;

                case MXApplicationYesNoCancelException.YES: // clear the asset
                    wo.setValueNull("assetnum");
                    break;

                // On OK or NO both values are kept, even though the asset's location differs.
                case MXApplicationYesNoCancelException.OK:
                case MXApplicationYesNoCancelException.NO:
                default:
                    break;
            }
        }
    }
}
