/*
 * Backs a shift log's location field. The value must match a LOCATIONS row at the record's site,
 * and lookups list that site's locations. A pick copies location, locationsid and siteid, and
 * clearing the location also clears locationsid. A location from another site or org is rejected
 * before anything is copied.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldShiftLogLocation extends MAXTableDomain
{
  public PlusGFldShiftLogLocation(MboValue mbv) throws MXException
  {
    super(mbv);
    this.setRelationship("LOCATIONS", "location = :location and siteid = :siteid");
    if (!getMboValue().getMbo().isZombie())
    {
      this.setListCriteria("siteid =:siteid");
    }
    String as[] =
    { "location", "locationsid", "siteid" };

    this.setLookupKeyMapInOrder(as, as);
    // Message group and key raised when the typed location matches no record.
    super.setErrorMessage("locations", "NotValidLoc");
  }

  public void action() throws MXException, RemoteException
  {
    super.action();
    MboValue mbv = getMboValue();
    if (mbv.isNull())
    {
      mbv.getMbo().setValueNull( "locationsid");
    }
  }
  
  public void setValueFromLookup(MboRemote mboremote)
      throws MXException, RemoteException
  {

    String[] siteAndOrg = mboremote.getSiteOrg();
    String site = siteAndOrg[0];
    String org = siteAndOrg[1];
    String[] mboSiteAndOrg = getMboValue().getMbo().getSiteOrg();
    String orgid = mboSiteAndOrg[1];

    // Example: with this record at site S1 in org O1, a location at S2 in O1 is rejected because
    // the pairs differ. One with org O1 and no site passes, as does one with neither.
    if ((site != null && !site.equals("") && !Arrays.equals(mboSiteAndOrg,
        siteAndOrg))
        || (org != null && !org.equals("") && !org.equals(orgid)))
    {
      String[] errmsg = new String[2];
      errmsg[0] = mboremote.getMboValueInfoStatic("location").getTitle();
      errmsg[1] = mboremote.getMboValueData("location").getData();
      if (BidiUtils.isBidiEnabled())
      {
        errmsg[0] = BidiUtils.buildAndPush("", "", errmsg[0], mboremote.getUserInfo().getLangCode());
        errmsg[1] = BidiUtils.buildAndPush(mboremote.getName(), "location",
            errmsg[1], mboremote.getUserInfo().getLangCode());
      }
      throw new MXApplicationException("system", "notvalid", errmsg);
    }
    super.setValueFromLookup(mboremote);
  }

  public void setValueFromLookup(MboRemote mboremote, long l)
      throws MXException, RemoteException
  {
    Mbo mbo = getMboValue().getMbo();
    String statusMboVal = getMboValue().getAttributeName();
    
    try
    {
      // Set the checkpoints on specific fields only that will help in partial rollbacks
      mbo.getMboValue("locationsid").takeCheckpoint(); 
      mbo.getMboValue(statusMboVal).takeCheckpoint();
      super.setValueFromLookup(mboremote, l);
    } 
    catch (MXException mxexception) // rollback to checkpoint in case of exception
    {
      mbo.getMboValue("locationsid").rollbackToCheckpoint();
      mbo.getMboValue(statusMboVal).rollbackToCheckpoint();
      throw mxexception;
    }      
  }

}
