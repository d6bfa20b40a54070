/*
 * When a shift log's location id differs from its asset's location, asks the user whether to drop
 * the asset. Yes clears assetid and assetnum, Cancel restores the previous location id, and any
 * other answer keeps both.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusGFldShiftLogLocationsID extends MAXTableDomain
{
  public PlusGFldShiftLogLocationsID(MboValue mbv) throws MXException
  {
    super(mbv);
    this.setRelationship("LOCATIONS", "locationsid = :locationsid");
  }

  public void validate() throws MXException, RemoteException
  {
    super.validate();
    if (getMboValue().isNull())
    {
      return;
    }

    MboRemote mbo = getMboValue().getMbo();

    String assetLocationCode = mbo.getString("ASSET.LOCATION");
    String shiftLogLocationCode = mbo.getString("LOCATION");
    if (shiftLogLocationCode.equals(assetLocationCode))
    {
      // same location - no need to check further
      return;
    }

    // An empty asset location code skips the prompt entirely.
    if (assetLocationCode != null && !assetLocationCode.equals(""))
    {
      // location different from asset's location - change asset?
      int userOpt;
      MXServer mxServer = MXServer.getMXServer();
      UserInfo userInfo = mbo.getUserInfo();
      // The question thrown below uses this same key, so after the user answers, the re-run reads
      // the answer back here; NULL means no answer yet.
      userOpt = MXApplicationYesNoCancelException.getUserInput(
          "oploglocationasset_change", mxServer, userInfo);
      switch (userOpt)
      {
      case MXApplicationYesNoCancelException.NULL: // no answer yet - ask the user
        throw new MXApplicationYesNoCancelException("oploglocationasset_change", "plusglog", "LocationChangeAssetMultiple");
      case MXApplicationYesNoCancelException.CANCEL: // do not allow change
        // Cancel writes back the prior id, undoing the user's change.
        getMboValue().setValue(getMboValue().getPreviousValue().toString(), 11L);
        break;
      case MXApplicationYesNoCancelException.YES: // clear asset
        mbo.setValueNull("assetid");
        mbo.setValueNull("assetnum");
        break;
      default:
        break;
      }
    }
  }

}
