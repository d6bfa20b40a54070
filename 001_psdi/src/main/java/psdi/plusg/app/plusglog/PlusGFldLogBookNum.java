/*
 * Domain field for choosing a logbook by logbooknum through the PLUSGLOGBOOK relationship. Lookups
 * list logbooks in the record's site and org whose status translates from the internal ACTIVE
 * value, and they return both logbooknum and plusglogbookid. Clearing the number also clears
 * plusglogbookid. setValueFromLookup refuses a logbook from a different site or org.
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

public class PlusGFldLogBookNum extends MAXTableDomain
{
	public PlusGFldLogBookNum(MboValue mbo) throws RemoteException, MXException {
		super(mbo);

		setRelationship("PLUSGLOGBOOK", "logbooknum = :logbooknum");

		// active status list criteria
		if (!mbo.getMbo().isZombie())
		{
			// List criteria are not set for zombie records. The status list holds the external
			// values that PLUSGLOGBOOKSTATUS maps to ACTIVE.
			setListCriteria("siteid=:siteid and orgid=:orgid and status in (" + getTranslator().toExternalList("PLUSGLOGBOOKSTATUS", "ACTIVE") + ")");
		}
		// map keys in order - user keys first
		String as[] = {"logbooknum", "plusglogbookid"};
		setLookupKeyMapInOrder(as, as);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		MboValue mbv = getMboValue();

		// Clearing the id keeps the record from still pointing at a logbook after its number has
		// been blanked.
		if (mbv.isNull())
		{
			mbv.getMbo().setValueNull("plusglogbookid");
		}
	}

	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {

		// reject the chosen logbook when its site or org differs from this record's
		String[] logbookSiteOrg = mbo.getSiteOrg();
		String   logbookSite    = logbookSiteOrg[0];
		String   logbookOrg     = logbookSiteOrg[1];
		String[] parentSiteOrg  = getMboValue().getMbo().getSiteOrg();
		String   parentOrg      = parentSiteOrg[1];
		// A blank site or org on the logbook skips that check, so an org-level logbook passes
		// whenever its org matches. The site test compares the whole site/org pair with
		// Arrays.equals, so the org must match too.
		if ((logbookSite != null && !logbookSite.equals("")
				&& !Arrays.equals(parentSiteOrg,logbookSiteOrg))
				|| (logbookOrg != null && !logbookOrg.equals("") &&
				!logbookOrg.equals(parentOrg))) {
			String[] se = {mbo.getMboValueInfoStatic("logbooknum").getTitle(), mbo.getMboValueData("logbooknum").getData()};

			if(BidiUtils.isBidiEnabled()) {
				se[0] = BidiUtils.buildAndPush("", "", se[0], mbo.getUserInfo().getLangCode());
				se[1] = BidiUtils.buildAndPush(mbo.getName(), "logbooknum", se[1], mbo.getUserInfo().getLangCode());
			}

			throw new MXApplicationException("system", "notvalid", se);
		}
		super.setValueFromLookup(mbo);
	}
}
