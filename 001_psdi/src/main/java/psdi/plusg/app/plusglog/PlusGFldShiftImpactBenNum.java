/*
 * Backs the benefit-number field of a shift impact record. The number is resolved against
 * PLUSGBENEFIT. For a live record the pick list is the owner's RELATEDLOSS set, and a pick copies
 * bennum and plusgbenefitid. A pick is first checked against the owning record's site and org.
 * Both key fields are then checkpointed, so a failed copy restores them before the error is
 * rethrown. Clearing the number also clears plusgbenefitid.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldShiftImpactBenNum extends MAXTableDomain
{
  public PlusGFldShiftImpactBenNum(MboValue mbv) throws RemoteException, MXException
  {
    super(mbv);
    this.setRelationship("PLUSGBENEFIT", "bennum = :bennum");

    if (!mbv.getMbo().isZombie())
    {
      // Zombie records get no filter. The filter keeps ACTIVE benefits that are flagged
      // benefit-and-loss or have the LOSS impact type, and that sit at this org and site, at this
      // org with no site, or at neither. The translator turns the internal values into lists of
      // their external synonyms.
      setListCriteria("(isbenandloss = :yes or impacttype in (" + getTranslator().toExternalList("PLUSGIMPACTTYPE", "LOSS") + ")) and ((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in (" + getTranslator().toExternalList("PLUSGBENSTATUS", "ACTIVE") + ")");
    }

    String as[] = { "bennum", "plusgbenefitid" };
    setLookupKeyMapInOrder(as, as);
  }
  
  public void action() throws MXException, RemoteException
  {
    super.action();
    MboValue mbv = getMboValue();
    if (mbv.isNull())
    {
      mbv.getMbo().setValueNull( "plusgbenefitid");
    }
  }
  
  public MboSetRemote getList() throws MXException, RemoteException
  {
   // For a live record the list is the owner's RELATEDLOSS set, not the one super.getList would
   // build.
   if(!this.getMboValue().getMbo().isZombie())
   {
    return this.getMboValue().getMbo().getOwner().getMboSet("RELATEDLOSS"); 
   }
   else
   {
    return super.getList();
   }
  }

  public void setValueFromLookup(MboRemote mboremote, long l)
      throws MXException, RemoteException
  {
    Mbo mbo = getMboValue().getMbo();
    try
    {
      // Set the checkpoints on specific fields only that will help in partial rollbacks
      ((PlusGShiftImpact) mbo).getMboValue("bennum").takeCheckpoint();
      ((PlusGShiftImpact) mbo).getMboValue("plusgbenefitid").takeCheckpoint();
      super.setValueFromLookup(mboremote, l);
    } catch (MXException mxexception) // rollback to checkpoint in case of exception
    {
      ((PlusGShiftImpact) mbo).getMboValue("bennum").rollbackToCheckpoint();
      ((PlusGShiftImpact) mbo).getMboValue("plusgbenefitid").rollbackToCheckpoint();
      throw mxexception;
    }
  } 
  
  public void setValueFromLookup(MboRemote mboremote)
      throws MXException, RemoteException
  {

    String[] siteAndOrg = mboremote.getSiteOrg();
    String site = siteAndOrg[0];
    String org = siteAndOrg[1];
    // The scope check uses the owner's site and org, not this record's. Example: a benefit at site
    // S1 in org O1 is rejected when the owner is at S2 in O1, while one with org O1 and no site
    // passes, as does one with neither.
    String[] ownerSiteAndOrg = getMboValue().getMbo().getOwner().getSiteOrg();
    String orgid = ownerSiteAndOrg[1];

    if ((site != null && !site.equals("") && !Arrays.equals(ownerSiteAndOrg,
        siteAndOrg))
        || (org != null && !org.equals("") && !org.equals(orgid)))
    {
      String[] errmsg = new String[2];
      errmsg[0] = mboremote.getMboValueInfoStatic("bennum").getTitle();
      errmsg[1] = mboremote.getMboValueData("bennum").getData();
      if (BidiUtils.isBidiEnabled())
      {
        errmsg[0] = BidiUtils.buildAndPush("", "", errmsg[0], mboremote
            .getUserInfo().getLangCode());
        errmsg[1] = BidiUtils.buildAndPush(mboremote.getName(), "bennum",
            errmsg[1], mboremote.getUserInfo().getLangCode());
      }
      throw new MXApplicationException("system", "notvalid", errmsg);
    }
    super.setValueFromLookup(mboremote);
  }
}
