package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A regulation linked to a job plan. Its regulation and revision number lock once the row has been
 * saved.
 */
public class PlusGJobPlanReg extends Mbo implements PlusGJobPlanRegRemote
{
	/** the fields that are readonly after the mbo is saved */
	protected final String[]	READONLY_AFTER_SAVE_FIELDS	= { "regulationid", "pluscjprevnum" };

	/**
	 * Set only by add(), so rows loaded from the database keep null here.
	 */
	private MboRemote			owner						= null;

	/**
	 * Constructor
	 * 
	 * @param ms the mboset with which the mbo is associated
	 * @exception RemoteException if there is a system error
	 */

	public PlusGJobPlanReg(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * This method initializes the mbo (data initialization).
	 */

	public void init() throws MXException
	{
		super.init();

		// once the mbo exists make read only so that users don't have to think about updating these 
		// 		fields to match the parent mbo (after it's been saved)		

		if (!this.toBeAdded())
			setFieldFlag(READONLY_AFTER_SAVE_FIELDS, READONLY, true);

	}

	/**
	 * adds a new record.
	 * 
	 * @see psdi.mbo.Mbo#add()
	 */
	public void add() throws MXException, RemoteException
	{
		super.add();
		owner = getOwner();
		if (owner instanceof PlusGJobPlanRemote)
		{
			// Under a job plan, a new row takes the plan's jpnum, revision, site and org, and the
			// plan is told through componentAdded.
			setValue("jpnum", owner.getString("jpnum"), 11L);
			setValue("pluscjprevnum", owner.getString("pluscrevnum"), 11L);
			setValue("siteid", owner.getString("siteid"), 11L);
			setValue("orgid", owner.getString("orgid"), 11L);
			((PlusGJobPlanRemote) owner).componentAdded();
		}
	}

	protected boolean skipCopyField(MboValueInfo y) throws RemoteException, MXException
	{
		// Only JPNUM is skipped when copying. The base skip rules are not consulted.
		if (y.getName().equalsIgnoreCase("JPNUM"))
		{
			return true;
		}
		return false;
	}

	protected void save() throws MXException, RemoteException
	{
		MboSetRemote regulationMboSet = getMboSet("PLUSGREGULATION");
		// Save stops when the first linked regulation does not fit the owner's system, org and
		// site.
		if (regulationMboSet != null && regulationMboSet.count() > 0)
		{
			MboRemote regulation = regulationMboSet.getMbo(0);
			if (! PlusGCommon.isSystemOrgSiteCompliant(getOwner(), regulation))
			{
				String[] strParams = { regulation.getMboValueInfoStatic("regulationid").getTitle(),
						regulation.getMboValueData("regulationid").getData(), getMboValue("jpnum").getColumnTitle() };

				if (BidiUtils.isBidiEnabled())
				{
					strParams[0] = BidiUtils.buildAndPush("", "", strParams[0], regulation.getUserInfo().getLangCode());
					strParams[1] = BidiUtils.buildAndPush(regulation.getName(), "regulationid", strParams[1], regulation.getUserInfo().getLangCode());
					strParams[2] = BidiUtils.buildAndPush("", "", strParams[2], getUserInfo().getLangCode());
				}

				throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", strParams);
			}
		}
		super.save();
	}

}
