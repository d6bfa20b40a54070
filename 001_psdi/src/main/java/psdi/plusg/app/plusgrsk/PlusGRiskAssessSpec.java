/*
 * A specification row tied to a risk assessment. On init it copies the owner's RISKASSESSNUM. On
 * add under a risk assessment or another spec row, it copies the owner's id, number,
 * classification, org and site. It also points refobjectid and refobjectname at the owner and
 * numbers itself after the set's highest displaysequence. canDelete refuses while the owning
 * assessment is read-only, delete also removes the CLASSSPEC child rows, and skipCopyField keeps
 * the listed fields out of copies.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * MBO implementation of SpecificationMbo for Risk Assessment
 *
 */
public class PlusGRiskAssessSpec extends SpecificationMbo implements
		PlusGRiskAssessSpecRemote {

	private static final long serialVersionUID = -1153371897295416599L;
	/**
	 * These names are compared case-insensitively in skipCopyField, so their mixed casing makes no
	 * difference.
	 */
	protected final String[] NOT_DUPLICATE_FIELDS = {
			"PLUSGRISKASSESSID",
			"riskassessnum",
			"refobjectid",
			"changedate",
			"changeby" };

	public PlusGRiskAssessSpec(MboSet mboset) throws MXException,
			RemoteException {
		super(mboset);
	}

	public void init() throws MXException {

		super.init();
		// init expects an owner to be present, because the owner's RISKASSESSNUM is read without a
		// null check.
		MboRemote owner = getOwner();
		try{
		this.setValue("RISKASSESSNUM",
				owner.getString("RISKASSESSNUM"), 11L);
		}
		catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	/**
	 * Add the Risk Assessment id and Number to Spec itself.
	 */
	@Override
	public void add() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		if (owner != null
				&& (owner instanceof PlusGRiskAssess || owner instanceof PlusGRiskAssessSpec)) 
		{
			this.setValue("PLUSGRISKASSESSID", owner.getString("PLUSGRISKASSESSID"), 11L);
			this.setValue("RISKASSESSNUM", owner.getString("RISKASSESSNUM"), 11L);
			// The next sequence is one past the set's current maximum, cast to int. For example,
			// with rows at 1, 2 and 5, the new row gets 6.
			this.setValue("displaysequence", ((int) this.getThisMboSet().max("displaysequence")+ 1), 11L);
			this.setValue("refobjectid", owner.getString("PLUSGRISKASSESSID"),
					11L);
			this.setValue("refobjectname",	owner.getName(), 11L);
			this.setValue("classstructureid", owner.getString("classstructureid"), 11L);
			this.setValue("orgid", owner.getString("orgid"), 11L);
			this.setValue("siteid", owner.getString("siteid"), 11L);
		}

		// The change stamp is set even when the owner check above fails and no owner fields are
		// copied.
		this.setValue("changedate", MXServer.getMXServer().getDate(), 11L);
		this.setValue("changeby", getUserInfo().getPersonId(), 11L);

	}
	

	@Override
	public void delete() throws MXException, RemoteException
	{
		// The CLASSSPEC children are removed only after the inherited delete has accepted this
		// row.
		super.delete();
		this.getMboSet("CLASSSPEC").deleteAll(NOACCESSCHECK);
			
	}

	@Override
	public void canDelete() throws MXException, RemoteException
	{
		MboRemote mbo = getOwner();
		if (mbo != null && mbo instanceof PlusGRiskAssessRemote) 
		{
			try 
			{
				if (((PlusGRiskAssessRemote)mbo).isMboInReadOnlyStatus()) 
				{
					String[] data = { mbo.getString("status") };
					if(BidiUtils.isBidiEnabled())
						data[0] = BidiUtils.buildAndPush(mbo.getName(),"status",data[0], mbo.getUserInfo().getLangCode());
					throw new MXApplicationException("plusgsystem", "cannotDeleteStatus", data);
				}
			}
			catch(RemoteException re) 
			{
				throw new MXApplicationException("system", "remoteexception");
			}
		}
		super.canDelete();
	}
	
	@Override
	protected boolean skipCopyField(MboValueInfo mboValueInfo)
			throws RemoteException, MXException {
		// A field is skipped when the inherited rule already skips it or when it matches any name
		// in NOT_DUPLICATE_FIELDS.
		boolean skipField = super.skipCopyField(mboValueInfo);
		String attributeName = mboValueInfo.getAttributeName();
		for (int i = 0; i < NOT_DUPLICATE_FIELDS.length; i++) {
			if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(attributeName))
				skipField = true;
		}
		return skipField;
	}
}
