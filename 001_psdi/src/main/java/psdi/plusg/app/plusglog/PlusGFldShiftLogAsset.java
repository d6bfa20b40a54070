/*
 * Backs a shift log's asset-number field. The value must match an ASSET row at the record's site,
 * and lookups list only that site's assets. A pick copies assetnum, assetid and siteid, and
 * clearing the number also clears assetid. An asset from another site or org is rejected with the
 * system notvalid message before anything is copied. The field's own value is checkpointed around
 * the copy, so an MXException restores it.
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

public class PlusGFldShiftLogAsset extends MAXTableDomain
{
  public PlusGFldShiftLogAsset(MboValue mbv) throws MXException
  {
    super(mbv);
    this.setRelationship("ASSET", "assetnum = :assetnum and siteid = :siteid");
    if (!getMboValue().getMbo().isZombie())
    {
      this.setListCriteria("siteid =:siteid");
    }
    String as[] =
    { "assetnum", "assetid", "siteid" };

    this.setLookupKeyMapInOrder(as, as);
    // Message group and key raised when the typed number matches no asset.
    super.setErrorMessage("asset", "NotValidAsset");
  }
  
  public void action() throws MXException, RemoteException
  {
    super.action();
    MboValue mbv = getMboValue();
    if (mbv.isNull())
    {
      mbv.getMbo().setValueNull( "assetid");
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

    // A pick is rejected when it has a site and its site/org pair differs from this record's, or
    // when it has an org other than this record's. An asset with neither set passes.
    if ((site != null && !site.equals("") && !Arrays.equals(mboSiteAndOrg,
        siteAndOrg))
        || (org != null && !org.equals("") && !org.equals(orgid)))
    {
      String[] errmsg = new String[2];
      errmsg[0] = mboremote.getMboValueInfoStatic("assetnum").getTitle();
      errmsg[1] = mboremote.getMboValueData("assetnum").getData();
      if (BidiUtils.isBidiEnabled())
      {
        errmsg[0] = BidiUtils.buildAndPush("", "", errmsg[0], mboremote.getUserInfo().getLangCode());
        errmsg[1] = BidiUtils.buildAndPush(mboremote.getName(), "assetnum",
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
    // Only the attribute this domain is bound to is checkpointed, looked up by name.
    String statusMboVal = getMboValue().getAttributeName();
    
    try
    {
      // Set the checkpoints on specific fields only that will help in partial rollbacks
      
      mbo.getMboValue(statusMboVal).takeCheckpoint();
      super.setValueFromLookup(mboremote, l);
    } 
    catch (MXException mxexception) // rollback to checkpoint in case of exception
    {
      mbo.getMboValue(statusMboVal).rollbackToCheckpoint();
      throw mxexception;
    }      
  }
}
