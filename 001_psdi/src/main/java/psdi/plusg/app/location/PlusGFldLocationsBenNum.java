/*
 * Lookup domain for a location's benefit number, drawn from active PLUSGBENEFIT rows that are
 * marked benefit-and-loss or have the LOSS impact type. Picking a row copies bennum, lossquantity
 * and lossunits into plusgbennum, plusglossquantity and plusglossunits. setValueFromLookup refuses
 * rows whose org or site disagree with the record. smartFind narrows typed matches by the record's
 * org and then by its site, and maps bennum alone while it searches.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldLocationsBenNum extends MAXTableDomain
{

	/**
	 * Target and source arrays pair by position, so they must keep the same order and length.
	 */
	private final String[] targetKeys = { "plusgbennum", "plusglossquantity", "plusglossunits"};
	private final String[] sourceKeys = { "bennum", "lossquantity", "lossunits"};
	
	public PlusGFldLocationsBenNum(MboValue mbo) throws MXException
	{
		super(mbo);
		setRelationship("PLUSGBENEFIT", "bennum = :plusgbennum");
		
		// For a zombie record the list leaves out the org and site clauses. Otherwise a row must
		// be global, belong to the record's org, or sit at its exact site.
		if(mbo.getMbo().isZombie()) {
			setListCriteria("(isbenandloss = :yes or impacttype in (" + getTranslator().toExternalList("PLUSGIMPACTTYPE", "LOSS") + ")) and status in (" + getTranslator().toExternalList("PLUSGBENSTATUS", "ACTIVE") + ")");
		} else {
			setListCriteria("(isbenandloss = :yes or impacttype in (" + getTranslator().toExternalList("PLUSGIMPACTTYPE", "LOSS") + ")) and ((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in (" + getTranslator().toExternalList("PLUSGBENSTATUS", "ACTIVE")	+ ")");
		}
		
		setLookupKeyMapInOrder(targetKeys, sourceKeys);
	}

  @Override
  public void setValueFromLookup(MboRemote mboremote) throws MXException, RemoteException
  {
    String[] field1siteAndOrg = mboremote.getSiteOrg();
    String field1org = field1siteAndOrg[0];
    String field1site = field1siteAndOrg[1];
    String parentSiteandOrg[] = this.getMboValue().getMbo().getSiteOrg();
    String parentSite = parentSiteandOrg[1];
    
    // Rejects the row when it has an org and its whole site/org array differs from the record's,
    // or when it has a site other than the record's site. A row with neither passes straight to
    // the inherited copy.
    if (( (field1org != null) && !field1org.equals("")
              && !Arrays.equals(parentSiteandOrg, field1siteAndOrg))
             || ( (field1site != null) && !field1site.equals("") && !field1site.equals(parentSite)))
    {
      Object params[] =
      {
        mboremote.getString("bennum")
      };
      if(BidiUtils.isBidiEnabled()) {
        params[0] = BidiUtils.buildAndPush(mboremote.getName(), "bennum", (String)params[0], mboremote.getUserInfo().getLangCode());
      }
      throw new MXApplicationException("plusgben", "benefitNotValid", params);
    }
    else
    {
      super.setValueFromLookup(mboremote);
    }
  }

	public MboSetRemote smartFind(String s, String s1, boolean flag)
		throws MXException, RemoteException
	{
		// Only bennum is mapped during the search, and the full three-field map is put back before
		// the list is returned.
		setLookupKeyMapInOrder(new String[] { "plusgbennum" }, new String[] { "bennum" });
		MboSetRemote list = super.smartFind(s,s1,flag);
		
		// Narrowing happens only with more than one match. The site filter is applied only if the
		// org filter still leaves several rows.
		if (list != null && list.count() > 1) {
			
			MboRemote mboremote = getMboValue().getMbo();
			String s3 = mboremote.getString("orgid");
			if(s3 != null && !s3.equals("")) {
                list.setQbe("orgid", s3);
                list.reset();
            }
				
			if (list != null &&  list.count() > 1) {
                String s4 = mboremote.getString("siteid");
                if(s4 != null && !s4.equals("")) {
                    list.setQbe("siteid", s4);
                    list.reset();
                }
            }
        }
		setLookupKeyMapInOrder(targetKeys, sourceKeys);
		
		return list;
	}
}
