/*
 * Backs a shift log's route field, resolved against ROUTES by route alone. Lookups list only
 * routes at the record's site, and a pick copies route and routesid. Clearing the route also
 * clears routesid. A pick from another site or org is rejected before the copy.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldShiftLogRoute extends MAXTableDomain
{
  public PlusGFldShiftLogRoute(MboValue mbv) throws MXException
  {
    super(mbv);
    this.setRelationship("ROUTES", "route = :route");
    if (!getMboValue().getMbo().isZombie())
    {
      this.setListCriteria("siteid =:siteid");
    }
    String as[] =
    { "route", "routesid" };

    this.setLookupKeyMapInOrder(as, as);
    // Message group and key raised when the typed route matches no ROUTES row.
    super.setErrorMessage("plusgal", "NotValidAssetList");
  }

  public void action() throws MXException, RemoteException
  {
    super.action();
    MboValue mbv = getMboValue();
    if (mbv.isNull())
    {
      mbv.getMbo().setValueNull("routesid");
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

    // A route is rejected when it has a site and its site/org pair differs from this record's, or
    // when its org differs.
    if ((site != null && !site.equals("") && !Arrays.equals(mboSiteAndOrg,
        siteAndOrg))
        || (org != null && !org.equals("") && !org.equals(orgid)))
    {
      String[] errmsg = new String[2];
      // The label is a fixed English string, not a translated column title as in the other fields'
      // messages.
      errmsg[0] = "Asset List";
      errmsg[1] = mboremote.getMboValueData("route").getData();
      if (BidiUtils.isBidiEnabled())
      {
        errmsg[0] = BidiUtils.buildAndPush("", "", errmsg[0], mboremote
            .getUserInfo().getLangCode());
        errmsg[1] = BidiUtils.buildAndPush(mboremote.getName(), "route",
            errmsg[1], mboremote.getUserInfo().getLangCode());
      }
      throw new MXApplicationException("system", "notvalid", errmsg);
    }

    super.setValueFromLookup(mboremote);
  }
}
