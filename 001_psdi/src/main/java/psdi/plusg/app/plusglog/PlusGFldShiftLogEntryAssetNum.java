/*
 * Backs a shift log entry's asset-number field. The number is resolved against ASSET at the
 * entry's site, the lookup is limited to that site, and a pick copies assetid, assetnum and
 * siteid. Picks from another site or org are rejected. After each change, action() clears assetid
 * if the number was emptied and resets the entry's linear-asset fields. It then either fills those
 * fields from the asset and its first LINEARREFMETHOD row or locks them read-only. The field's own
 * value is checkpointed around a lookup copy, so an MXException restores it.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.app.asset.LinearRefMethod;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldShiftLogEntryAssetNum extends MAXTableDomain
{
  public PlusGFldShiftLogEntryAssetNum(MboValue mbv) throws MXException
  {
    super(mbv);
    this.setRelationship("ASSET", "assetnum = :assetnum and siteid = :siteid");
    if (!getMboValue().getMbo().isZombie())
    {
      this.setListCriteria("siteid =:siteid");
    }
    String as[] =
    { "assetid", "assetnum", "siteid" };

    this.setLookupKeyMapInOrder(as, as);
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
    
    MboRemote shiftLogEntry = mbv.getMbo();
    // Linear handling runs only when the owning record is a shift log entry; otherwise only the
    // assetid clearing above applies.
    if (shiftLogEntry instanceof PlusGShiftLogEntryRemote)
    {
      PlusGShiftLogEntryRemote pgShiftLogEntry =
          (PlusGShiftLogEntryRemote) shiftLogEntry;
      // Linear values are reset before the new asset is examined, whether or not it turns out to
      // be linear.
      pgShiftLogEntry.clearLinearAssetFields();
      MboSetRemote assetSet = pgShiftLogEntry.getMboSet("ASSET");
      MboRemote asset = assetSet.getMbo(0);
      // if the asset is a linear asset, set a few fields..
      if (asset != null && asset.getBoolean("IsLinear"))
      {
        pgShiftLogEntry.setLinearAssetFieldsReadOnly(false);
        // Start and end measures default to the asset's own span, while both offsets are made
        // read-only.
        shiftLogEntry.setValue("startmeasure",
            asset.getDouble("startmeasure"), 11L);
        pgShiftLogEntry.setValue("endmeasure", asset
            .getDouble("endmeasure"), 11L);
        pgShiftLogEntry.setFieldFlag("startoffset", READONLY,
            true);
        pgShiftLogEntry
            .setFieldFlag("endoffset", READONLY, true);
        MboSetRemote linearRefMethodSet = asset.getMboSet("LINEARREFMETHOD");
        // Units and y/z offset references come from the asset's first linear reference method. The
        // offset unit fills both the start and end offsets, and the measure unit fills both the
        // start and end measures.
        LinearRefMethod linearRefMethod = (LinearRefMethod) linearRefMethodSet.getMbo(0);
        pgShiftLogEntry.setValue("basemeasureunitid", linearRefMethod
            .getString("basemeasureunitid"), 11L);
        pgShiftLogEntry.setValue("startoffsetunitid", linearRefMethod.getString("offsetmeasureunitid"), 11L);
        pgShiftLogEntry.setValue("endoffsetunitid", linearRefMethod.getString("offsetmeasureunitid"), 11L);
        pgShiftLogEntry.setValue("startmeasureunitid", linearRefMethod.getString("measureunitid"), 11L);
        pgShiftLogEntry.setValue("endmeasureunitid", linearRefMethod.getString("measureunitid"), 11L);
        pgShiftLogEntry.setValue("startyoffsetref", linearRefMethod.getString("yoffsetref"), 11L);
        pgShiftLogEntry.setValue("endyoffsetref", linearRefMethod.getString("yoffsetref"), 11L);
        pgShiftLogEntry.setValue("startzoffsetref", linearRefMethod.getString("zoffsetref"), 11L);
        pgShiftLogEntry.setValue("endzoffsetref", linearRefMethod.getString("zoffsetref"), 11L);        
      }
      else
      {
        pgShiftLogEntry.setLinearAssetFieldsReadOnly(true);
      }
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

    // A pick is rejected when it has a site and its site/org pair differs from this entry's, or
    // when its org differs. An asset with no site and no org passes.
    if ((site != null && !site.equals("") && !Arrays.equals(mboSiteAndOrg,
        siteAndOrg))
        || (org != null && !org.equals("") && !org.equals(orgid)))
    {
      String[] errmsg = new String[2];
      errmsg[0] = mboremote.getMboValueInfoStatic("assetnum").getTitle();
      errmsg[1] = mboremote.getMboValueData("assetnum").getData();
      if (BidiUtils.isBidiEnabled())
      {
        errmsg[0] = BidiUtils.buildAndPush("", "", errmsg[0], mboremote
            .getUserInfo().getLangCode());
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
