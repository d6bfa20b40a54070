package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Asset id on a shift log. Keeps the log's location in line with the asset's.
 */
public class PlusGFldShiftLogAssetID extends MAXTableDomain
{
  public PlusGFldShiftLogAssetID(MboValue mbv) throws MXException
  {
    super(mbv);
    this.setRelationship("ASSET", "assetid = :assetid");
  }

  public void validate() throws MXException, RemoteException
  {
    // Runs first so the asset is valid before its location is read below.
    super.validate();
    if (getMboValue().isNull())
    {
      return;
    }

    MboRemote mbo = getMboValue().getMbo();
    Integer newLocationsId = mbo.getInt("ASSET.LOCATION.LOCATIONSID");
    String newLocationsCode = mbo.getString("ASSET.LOCATION");

    // With no location on the log, the asset's location is copied without asking.
    if (mbo.isNull("LOCATION"))
    {
      mbo.setValue("locationsid", newLocationsId.intValue(), 11L);
      mbo.setValue("location", newLocationsCode, 11L);
    }
    else
    {
      String locationsCode = mbo.getString("LOCATION");
      if (!newLocationsCode.equals(locationsCode))
      {
        // new asset chosen for which shift log location is different - change location?
        int userOpt;
        MXServer mxServer = MXServer.getMXServer();
        UserInfo userInfo = mbo.getUserInfo();
        // The same key is used when throwing below, so the user's answer is read back here on the
        // next pass. NULL means no answer yet.
        userOpt = MXApplicationYesNoCancelException.getUserInput("oplogassetlocation_change", mxServer, userInfo);
        switch (userOpt)
        {
        case MXApplicationYesNoCancelException.NULL: // no answer yet - ask the user
          Object[] params =
          { newLocationsCode };
          if (BidiUtils.isBidiEnabled())
          {
            params[0] = BidiUtils.buildAndPush("", "", (String) params[0], mbo.getUserInfo().getLangCode());
          }
          throw new MXApplicationYesNoCancelException("oplogassetlocation_change", "workorder", "AssetChangeLocation",
              params);
        case MXApplicationYesNoCancelException.CANCEL: // do not allow change
          // Restores the previous asset id and leaves the location unchanged.
          getMboValue().setValue(getMboValue().getPreviousValue().toString(), 11L);
          break;
        case MXApplicationYesNoCancelException.YES: // take the asset's location
          mbo.setValue("locationsid", newLocationsId.intValue(), 11L);
          mbo.setValue("location", newLocationsCode, 11L);
          break;
        default:
          break;
        }
      }
    }
  }
}
