/*
 * Business object for a record keyed by cfwnum, scoped as system-level (no orgid), org-level
 * (orgid only) or site-level (orgid and siteid), with a status lifecycle. New records start in
 * DRAFT, and appValidate checks on insert that the number does not clash with one at a conflicting
 * scope. Field rules freeze key and descriptive fields once saved or once the status is ACTIVE or
 * INACTIVE. canDelete blocks removal while the record is ACTIVE or referenced elsewhere. Status
 * changes go through PlusGCFWStatusHandler and report their outcome as warnings on the owning set.
 */
package psdi.plusg.app.plusgcfw;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGCFW extends StatefulMbo implements PlusGCFWRemote
{
	public PlusGCFW(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * cfwnum becomes read-only once the record exists. Records in internal status ACTIVE or
	 * INACTIVE also lock their descriptive and association fields.
	 */
	public void init() throws MXException
	{
		super.init();
		if (!toBeAdded())
			setFieldFlag("cfwnum", READONLY, true);
		try
		{
			if (getInternalStatus() != null && (getInternalStatus().equalsIgnoreCase("ACTIVE") || getInternalStatus().equalsIgnoreCase("INACTIVE")))
				setFieldFlag(new String[]
				{
						"description", "type", "assoccfwnum1", "assoccfwnum2", "functn", "usewithpermit"
				}, READONLY, true);
		}
		catch (RemoteException ex)
		{
			// The RemoteException from the status lookup is only logged, so the record still
			// loads, without the status-based locks.
			if (getMboLogger().isErrorEnabled())
				getMboLogger().error(ex.getMessage(), ex);
		}
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		// Stores the external value that the plusgcfwstatus list maps to internal DRAFT, so new
		// records start in DRAFT under whatever label the list uses.
		setValue("status", getTranslator().toExternalDefaultValue("plusgcfwstatus", "DRAFT", this), 11L);
	}

	/**
	 * Checks run in a fixed order, and the first failure raises its message. ACTIVE status is
	 * checked first, then references in job plans, work orders and other records' association
	 * fields, then SRs, then PLUSGPERWORKCFW.
	 */
	public void canDelete() throws MXException, RemoteException
	{
		super.canDelete();
		String cfwNum = getString("cfwnum");
		Object params[] = new Object[]
		{
			cfwNum
		};
		// With bidirectional text enabled, the number is wrapped for correct display inside the
		// message.
		if (BidiUtils.isBidiEnabled())
			params[0] = BidiUtils.buildAndPush(getName(), "cfwnum", (String)params[0], getUserInfo().getLangCode());
		if (getInternalStatus().equalsIgnoreCase("ACTIVE"))
			throw new MXApplicationException("plusgcfw", "CfwNoDeleteActive", params);
		// How wide the reference search is follows the record's own scope. A system-level record
		// is checked across all rows, an org-level one within its orgid, and a site-level one
		// within its orgid and siteid. Each relationship name ends in the number, so every number
		// gets its own set.
		if (isNull("orgid"))
		{
			if (!getMboSet((new StringBuilder()).append("$jobplan").append(cfwNum).toString(), "JOBPLAN", "plusgcfwnum = :cfwnum").isEmpty() || !getMboSet((new StringBuilder()).append("$workorder").append(cfwNum).toString(), "WORKORDER", "plusgcfwnum = :cfwnum").isEmpty() || !getMboSet((new StringBuilder()).append("$plusgcfw").append(cfwNum).toString(), "PLUSGCFW", "(assoccfwnum1 = :cfwnum or assoccfwnum2 = :cfwnum)").isEmpty())
				throw new MXApplicationException("plusgcfw", "CfwExistInTables", params);
		}
		else
		if (isNull("siteid"))
		{
			if (!getMboSet((new StringBuilder()).append("$jobplan").append(cfwNum).toString(), "JOBPLAN", "plusgcfwnum = :cfwnum and orgid = :orgid").isEmpty() || !getMboSet((new StringBuilder()).append("$workorder").append(cfwNum).toString(), "WORKORDER", "plusgcfwnum = :cfwnum and orgid = :orgid").isEmpty() || !getMboSet((new StringBuilder()).append("$plusgcfw").append(cfwNum).toString(), "PLUSGCFW", "(assoccfwnum1 = :cfwnum or assoccfwnum2 = :cfwnum) and orgid = :orgid").isEmpty())
				throw new MXApplicationException("plusgcfw", "CfwExistInTables", params);
		}
		else
		if (!getMboSet((new StringBuilder()).append("$jobplan").append(cfwNum).toString(), "JOBPLAN", "plusgcfwnum = :cfwnum and orgid = :orgid and siteid = :siteid").isEmpty() || !getMboSet((new StringBuilder()).append("$workorder").append(cfwNum).toString(), "WORKORDER", "plusgcfwnum = :cfwnum and orgid = :orgid and siteid = :siteid").isEmpty() || !getMboSet((new StringBuilder()).append("$plusgcfw").append(cfwNum).toString(), "PLUSGCFW", "(assoccfwnum1 = :cfwnum or assoccfwnum2 = :cfwnum) and orgid = :orgid and siteid = :siteid").isEmpty())
			throw new MXApplicationException("plusgcfw", "CfwExistInTables", params);
		// The SR check matches on plusgcfwid rather than cfwnum, and it is not limited by org or
		// site.
		if (!getMboSet((new StringBuilder()).append("sr").append(cfwNum).toString(), "SR", "plusgcfwid = :plusgcfwid").isEmpty())
			throw new MXApplicationException("plusgcfw", "CfwUsedInSR", params);
		// This message carries no parameters and comes from the plusgsystem group, not plusgcfw.
		if (!getMboSet("PLUSGPERWORKCFW").isEmpty())
			throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");
		else
			return;
	}

	public void delete(long l) throws MXException, RemoteException
	{
		// Attached document links are deleted after the record itself, with access checks
		// bypassed.
		super.delete(l);
		getMboSet("DOCLINKS").deleteAll(NOACCESSCHECK);
	}

	/**
	 * The copy leaves out the fields listed in skipCopyField but takes the source's document
	 * links. Its orgid and siteid are locked, so the copy keeps the source's scope.
	 */
	public MboRemote duplicate() throws MXException, RemoteException
	{
		MboRemote copyMbo = copy();
		getMboSet("DOCLINKS").copy(copyMbo.getMboSet("DOCLINKS"));
		copyMbo.setFieldFlag(new String[]
		{
				"ORGID", "SITEID"
		}, READONLY, true);
		return copyMbo;
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		// cfwnum, status and statusdate are not copied, so a duplicate needs its own number and
		// does not inherit the source's status.
		if (mvi.getName().equalsIgnoreCase("cfwnum"))
			return true;
		if (mvi.getName().equalsIgnoreCase("status"))
			return true;
		return mvi.getName().equalsIgnoreCase("statusdate");
	}

	public void appValidate() throws MXException, RemoteException
	{
		super.appValidate();
		// Key validation runs only for inserts, because cfwnum cannot change after that.
		if (!toBeAdded())
		{
			return;
		}
		else
		{
			validateCFWKey();
			return;
		}
	}

	/**
	 * Blank strings are turned into null so the scope can be read from null checks. An empty
	 * cfwnum skips validation. Each scope branch queries for rows that would clash, and only the
	 * first row found decides which message is raised.
	 */
	public void validateCFWKey() throws MXException, RemoteException
	{
		String orgId = getString("orgid");
		String siteId = getString("siteid");
		String cfwNum = getString("cfwnum");
		if (cfwNum == null || cfwNum.equals(""))
			cfwNum = null;
		if (orgId == null || orgId.equals(""))
			orgId = null;
		if (siteId == null || siteId.equals(""))
			siteId = null;
		if (cfwNum == null)
			return;
		MboValue cfwNumValue = getMboValue("cfwnum");
		Object params[] = new Object[]
		{
				cfwNumValue.getColumnTitle(), cfwNum
		};
		if (BidiUtils.isBidiEnabled())
		{
			params[0] = BidiUtils.buildAndPush("", "", (String)params[0], getUserInfo().getLangCode());
			params[1] = BidiUtils.buildAndPush(getName(), "cfwnum", (String)params[1], getUserInfo().getLangCode());
		}
		try
		{
			if (orgId == null && siteId == null)
			{
				// A new system-level number clashes with any existing row of that number, whether
				// system-level, org-level or site-level. The message tells a system-level
				// duplicate apart from one at a lower level.
				SqlFormat sqlFormat = new SqlFormat(getUserInfo(), "cfwnum=:1 and ((orgid is null and siteid is null) or (orgid is not null and siteid is null) or (orgid is not null and siteid is not null))");
				sqlFormat.setObject(1, "PLUSGCFW", "cfwnum", cfwNum);
				MboSetRemote cfwSet = getMboSet("$VALIDATECFW", "PLUSGCFW", sqlFormat.format());
				if (!cfwSet.isEmpty())
				{
					if (cfwSet.getMbo(0).isNull("orgid") && cfwSet.getMbo(0).isNull("siteid"))
						throw new MXApplicationException("plusgcfw", "duplicateSystemkey", params);
					else
						throw new MXApplicationException("plusgcfw", "CFWmustbeSiteOrgLevel", params);
				}
			}
			if (orgId != null && siteId == null)
			{
				// Example: a new record with orgid set and siteid empty. It clashes with the same
				// number at org level in that org, at system level, or at any site of that org.
				SqlFormat sqlFormat1 = new SqlFormat(getUserInfo(), "cfwnum=:1 and ((orgid=:2 and siteid is null) or (orgid is null and siteid is null) or (orgid=:2 and siteid is not null))");
				sqlFormat1.setObject(1, "PLUSGCFW", "cfwnum", cfwNum);
				sqlFormat1.setObject(2, "PLUSGCFW", "orgid", orgId);
				MboSetRemote cfwSet1 = getMboSet("$VALIDATECFW", "PLUSGCFW", sqlFormat1.format());
				if (!cfwSet1.isEmpty())
				{
					MboValue orgIdValue = getMboValue("orgid");
					Object orgParams[] = new Object[]
					{
							cfwNumValue.getColumnTitle(), cfwNum, orgIdValue.getColumnTitle(), cfwSet1.getMbo(0).getString("orgid")
					};
					if (BidiUtils.isBidiEnabled())
					{
						// Fills the four message parameters: field title, number, orgid title, and
						// the matched row's orgid. Index 1 is wrapped against this record's cfwnum
						// field and index 3 against the matched set's orgid field.
						int i = 0;
						while (i < 4) 
						{
							String value = "";
							if (i == 0)
								value = cfwNumValue.getColumnTitle();
							if (i == 1)
								value = cfwNum;
							if (i == 2)
								value = orgIdValue.getColumnTitle();
							if (i == 3)
								value = cfwSet1.getMbo(0).getString("orgid");
							if (i == 1)
								orgParams[i] = BidiUtils.buildAndPush(getName(), "cfwnum", value, getUserInfo().getLangCode());
							else
							if (i == 3)
								orgParams[i] = BidiUtils.buildAndPush(cfwSet1.getMboSetInfo(), "orgid", value, cfwSet1.getMbo(0).getUserInfo().getLangCode());
							else
								orgParams[i] = BidiUtils.buildAndPush("", "", value, getUserInfo().getLangCode());
							i++;
						}

					}
					// An org-level match in the same org is a plain duplicate. A system-level
					// match has its own message. Anything else here is a site-level row of this
					// org.
					if (!cfwSet1.getMbo(0).isNull("orgid") && cfwSet1.getMbo(0).isNull("siteid"))
						throw new MXApplicationException("plusgcfw", "duplicateOrgkey", orgParams);
					if (cfwSet1.getMbo(0).isNull("orgid") && cfwSet1.getMbo(0).isNull("siteid"))
						throw new MXApplicationException("plusgcfw", "CFWExistsAtSystemLevel", params);
					else
						throw new MXApplicationException("plusgcfw", "CFWExistsAtSiteLevel", orgParams);
				}
			}
			if (orgId != null && siteId != null)
			{
				// A new site-level number clashes with the same siteid, with a system-level row,
				// or with an org-level row of the same org.
				SqlFormat sqlFormat2 = new SqlFormat(getUserInfo(), "cfwnum=:1 and ((siteid=:3) or (orgid is null and siteid is null) or (orgid=:2 and siteid is null))");
				sqlFormat2.setObject(1, "PLUSGCFW", "cfwnum", cfwNum);
				sqlFormat2.setObject(2, "PLUSGCFW", "orgid", orgId);
				sqlFormat2.setObject(3, "PLUSGCFW", "siteid", siteId);
				MboSetRemote cfwSet2 = getMboSet("$VALIDATECFW", "PLUSGCFW", sqlFormat2.format());
				if (!cfwSet2.isEmpty())
				{
					// When the first matched row has a siteid, the site message wins even if other
					// rows are system- or org-level.
					if (!cfwSet2.getMbo(0).isNull("siteid"))
					{
						MboValue siteIdValue = getMboValue("siteid");
						Object siteParams[] = new Object[]
						{
								cfwNumValue.getColumnTitle(), cfwNum, siteIdValue.getColumnTitle(), cfwSet2.getMbo(0).getString("siteid")
						};
						if (BidiUtils.isBidiEnabled())
						{
							int j = 0;
							while (j < 4) 
							{
								String value = "";
								if (j == 0)
									value = cfwNumValue.getColumnTitle();
								if (j == 1)
									value = cfwNum;
								if (j == 2)
									value = siteIdValue.getColumnTitle();
								if (j == 3)
									value = cfwSet2.getMbo(0).getString("siteid");
								if (j == 1)
									siteParams[j] = BidiUtils.buildAndPush(getName(), "cfwnum", value, getUserInfo().getLangCode());
								else
								if (j == 3)
									siteParams[j] = BidiUtils.buildAndPush(cfwSet2.getMboSetInfo(), "siteid", value, cfwSet2.getMbo(0).getUserInfo().getLangCode());
								else
									siteParams[j] = BidiUtils.buildAndPush("", "", value, getUserInfo().getLangCode());
								j++;
							}

						}
						throw new MXApplicationException("plusgcfw", "duplicateSitekey", siteParams);
					}
					if (cfwSet2.getMbo(0).isNull("orgid") && cfwSet2.getMbo(0).isNull("siteid"))
						throw new MXApplicationException("plusgcfw", "CFWExistsAtSystemLevel", params);
					if (!cfwSet2.getMbo(0).isNull("orgid") && cfwSet2.getMbo(0).isNull("siteid"))
					{
						MboValue orgIdValue = getMboValue("orgid");
						// Unlike the org-only branch, this branch reports this record's own orgid,
						// not the matched row's.
						Object orgParams[] = new Object[]
						{
								cfwNumValue.getColumnTitle(), cfwNum, orgIdValue.getColumnTitle(), orgId
						};
						if (BidiUtils.isBidiEnabled())
						{
							int k = 0;
							while (k < 4) 
							{
								String value = "";
								if (k == 0)
									value = cfwNumValue.getColumnTitle();
								if (k == 1)
									value = cfwNum;
								if (k == 2)
									value = orgIdValue.getColumnTitle();
								if (k == 3)
									value = orgId;
								if (k == 1)
									orgParams[k] = BidiUtils.buildAndPush(getName(), "cfwnum", value, getUserInfo().getLangCode());
								else
								if (k == 3)
									orgParams[k] = BidiUtils.buildAndPush(getMboSetInfo(), "orgid", value, getUserInfo().getLangCode());
								else
									orgParams[k] = BidiUtils.buildAndPush("", "", value, getUserInfo().getLangCode());
								k++;
							}

						}
						throw new MXApplicationException("plusgcfw", "CFWExistsAtOrgLevel", orgParams);
					}
				}
			}
		}
		catch (MXException e)
		{
			// Any validation failure clears orgid and siteid before rethrowing, so the user has to
			// pick the scope again.
			setValueNull("orgid");
			setValueNull("siteid");
			throw e;
		}
	}

	/**
	 * Returns true only if assoccfwnum1 equals the cfwnum of another record at this record's
	 * scope: same org and site, same org at org level, or system level. The loop walks the set by
	 * index until getMbo returns null. On a match it returns early, otherwise it returns false
	 * once the rows run out.
	 */
	public boolean isAValidAssocCFW1() throws RemoteException, MXException
	{
		String orgId = getString("orgid");
		String siteId = getString("siteid");
		String cfwNum = getString("cfwnum");
		SqlFormat sqlFormat = new SqlFormat(getUserInfo(), "cfwnum <> :1 and ((orgid=:2 and siteid=:3) or (orgid=:2 and siteid is null) or (orgid is null and siteid is null))");
		sqlFormat.setObject(1, "PLUSGCFW", "cfwnum", cfwNum);
		sqlFormat.setObject(2, "PLUSGCFW", "orgid", orgId);
		sqlFormat.setObject(3, "PLUSGCFW", "siteid", siteId);
		MboSetRemote cfwSet = getMboSet("$VALIDASSOCCFW1", "PLUSGCFW", sqlFormat.format());
		int i = 0;
		MboRemote cfw;
		do
		{
			cfw = cfwSet.getMbo(i);
			if (cfw != null)
			{
				if (cfw.getString("cfwnum").equals(getString("assoccfwnum1")))
					return true;
				i++;
			}
			else
			{
				return false;
			}
		} while (true);
	}

	/**
	 * Same test as isAValidAssocCFW1 but for assoccfwnum2, using its own relationship name so the
	 * two sets stay apart.
	 */
	public boolean isAValidAssocCFW2() throws RemoteException, MXException
	{
		String orgId = getString("orgid");
		String siteId = getString("siteid");
		String cfwNum = getString("cfwnum");
		SqlFormat sqlFormat = new SqlFormat(getUserInfo(), "cfwnum <> :1 and ((orgid=:2 and siteid=:3) or (orgid=:2 and siteid is null) or (orgid is null and siteid is null))");
		sqlFormat.setObject(1, "PLUSGCFW", "cfwnum", cfwNum);
		sqlFormat.setObject(2, "PLUSGCFW", "orgid", orgId);
		sqlFormat.setObject(3, "PLUSGCFW", "siteid", siteId);
		MboSetRemote cfwSet = getMboSet("$VALIDASSOCCFW2", "PLUSGCFW", sqlFormat.format());
		int i = 0;
		MboRemote cfw;
		do
		{
			cfw = cfwSet.getMbo(i);
			if (cfw != null)
			{
				if (cfw.getString("cfwnum").equals(getString("assoccfwnum2")))
					return true;
				i++;
			}
			else
			{
				return false;
			}
		} while (true);
	}

	/* state handling */

	protected StatusHandler getStatusHandler() {
		// A new handler is built for each call, bound to this record.
		return new PlusGCFWStatusHandler(this);
	}

	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		return getMboSet(PlusGCFWSet.PLUSGCFWSTATUSDM);
	}

	public String getStatusListName() {
		return "PLUSGCFWSTATUS";
	}

	/**
	 * Failures from the superclass are not passed on to the caller. Any Throwable becomes a
	 * CFWStatusChangeFailure warning on the owning set, and if none occurs a success warning is
	 * added. Exactly one of the two warnings is added on each call.
	 */
	public void changeStatus(String sStatus, Date changeDate, String empNum, long currency)
		throws MXException, RemoteException {
		MboRemote statusDesc = null;
		boolean errorOccurred = false;
		MboSet set = (MboSet)getThisMboSet();
		Object[] params = new Object[] {
			getString("CFWNUM"), sStatus
		};

		if (BidiUtils.isBidiEnabled()) {
			params[0] = BidiUtils.buildAndPush(getName(), "cfwnum", (String) params[0],
				getUserInfo().getLangCode());
			params[1] = BidiUtils.buildAndPush("", "", (String) params[1],
				getUserInfo().getLangCode());
		}
		try {
			super.changeStatus(sStatus, changeDate, empNum, currency);
		}
		catch(Throwable t) {
			set.addWarning(new MXApplicationException("plusgcfw", "CFWStatusChangeFailure",
				params, t));
			errorOccurred = true;
		}
		if(!errorOccurred)
			set.addWarning(new MXApplicationException("plusgcfw", "CFWStatusChangeSuccess",
				params));
	}
}
