/*
 * Handles an asset number on a work-order asset row, checked against ASSET at the record's site;
 * the lookup copies assetnum and siteid. validate also keeps location consistent with the asset's
 * location. It fills an empty location, or otherwise asks the user a yes/no/cancel question.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusGFldWOAssetAssetnum extends MAXTableDomain
{

	public PlusGFldWOAssetAssetnum(MboValue mbv)
	{
		super(mbv);

		String attrName = getMboValue().getAttributeName();

		setRelationship("ASSET", "assetnum = :" + attrName);

		setListCriteria("siteid = :siteid");

		String tgtatt[] =
		{ "assetnum", "siteid" };

		String srcatt[] =
		{ "assetnum", "siteid" };

		setLookupKeyMapInOrder(tgtatt, srcatt);

		setErrorMessage("asset", "NotValidAsset");

	}
	
	public void validate() throws MXException, RemoteException {
	        super.validate();
        // An empty asset number skips the location handling.
        if(this.getMboValue().isNull())
        {
            return;
        }
        PlusGWOAsset wo = (PlusGWOAsset)getMboValue().getMbo();
        // PLUSGASSET resolves the entered asset, whose location is compared with the record's.
        String assetLoc = wo.getString("PLUSGASSET.LOCATION");
        if(wo.isNull("LOCATION"))
            wo.setValue("location", assetLoc);
        else
        if(!assetLoc.equals(wo.getString("LOCATION")))
        {
            UserInfo info = wo.getUserInfo();
            // The stored answer for woassetlocation_change is read. On the first pass there is
            // none, so an exception asks the user, and validate runs again once an answer is
            // given.
            int ruleresponse = MXApplicationYesNoCancelException.getUserInput("woassetlocation_change", MXServer.getMXServer(), info);
            switch(ruleresponse)
            {
            case MXApplicationYesNoCancelException.NULL: // no answer yet, ask the user
                // With bidirectional text enabled, the location parameter is wrapped for the
                // user's language before the question is raised.
                if(BidiUtils.isBidiEnabled())
                {
                    Object objectInfo[] = new Object[1];
                    objectInfo[0] = assetLoc;
                    objectInfo[0] = BidiUtils.buildAndPush("", "", (String)objectInfo[0], wo.getUserInfo().getLangCode());
                    throw new MXApplicationYesNoCancelException("woassetlocation_change", "workorder", "AssetChangeLocation", objectInfo);
                }
                throw new MXApplicationYesNoCancelException("woassetlocation_change", "workorder", "AssetChangeLocation", new Object[] {
                    assetLoc
                });

            case MXApplicationYesNoCancelException.CANCEL:
                // Cancel puts back the previous asset number, and location is left as it was.
                getMboValue().setValue(getMboValue().getPreviousValue().toString(), 11L);
                break;

            // Yes copies the asset's location. A No answer matches no case, so it keeps the new
            // asset and the existing location.
            case MXApplicationYesNoCancelException.YES:
                wo.setValue("location", assetLoc);
                break;
            }
        }
    }

}
