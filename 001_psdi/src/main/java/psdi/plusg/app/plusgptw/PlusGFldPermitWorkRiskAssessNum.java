package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPermitWorkRiskAssessNum extends MAXTableDomain {

	/**
	 * Lists ACTIVE risk assessments at system level, or at the org or site level of the record.
	 */
	public PlusGFldPermitWorkRiskAssessNum(MboValue value) throws MXException {
		super(value);
		
		// Define the relationship with PLUSGRISKASSESS
		setRelationship("PLUSGRISKASSESS", "riskassessnum = :riskassessnum");		
		
        // Only show ACTIVE risk assessments
        // NLS
        String listCriteria = getTranslator().toExternalList("PLUSGRISKSTATUS", "ACTIVE", getMboValue().getMbo());
        // toExternalList yields every external value mapped to ACTIVE, so synonyms of ACTIVE are
        // listed too.
        SqlFormat sqf = new SqlFormat("status in (" + listCriteria + ")");
        
        // Restrict to system, organization or site level records of the record's organization/site
        setListCriteria(sqf.format()
        		+ " and ((orgid is null and siteid is null) or (orgid = :orgid and siteid is null) or (orgid = :orgid and siteid = :siteid))");
        
        // Lookup keys
        String riskassessnumlkey[] = {"riskassessnum","plusgriskassessid"};
        String riskassessnumlseq[] = {"riskassessnum","plusgriskassessid"};
		// On selection, riskassessnum and plusgriskassessid are copied into the fields of the same
		// names, in this order.
		setLookupKeyMapInOrder(riskassessnumlkey, riskassessnumlseq);		
	}

	@Override
	public void action() throws MXException, RemoteException
	{
		super.action();	
		
		// Clearing the number also clears the stored id, so the two cannot disagree.
		if (getMboValue().isNull()) {
			getMboValue().getMbo().setValueNull("plusgriskassessid");
		}
	}
	
	@Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		
		// Show the risk assessment number for the stored risk assessment id
		if (!getMboValue("plusgriskassessid").isNull()) {
			MboRemote mbo;
			MboSetRemote msr;
			MboRemote mboRisk;
			
			mbo = getMboValue().getMbo();
			msr = mbo.getMboSet("PLUSGRISKASSESS");
			// The display number comes from the stored id. If the relation finds no row, the field
			// is left unchanged.
			if (msr.count() > 0) {
				mboRisk = msr.getMbo(0);
				mbo.setValue(getMboValue().getAttributeName(), mboRisk.getString("riskassessnum"), NOVALIDATION_AND_NOACCESSCHECK);
			}
		}
	}	
	
	/**
	 * Checks the selected assessment against the owner, or against the record itself when it is an
	 * ownerless work order.
	 */
	public void setValueFromLookup(psdi.mbo.MboRemote mbo) throws MXException, java.rmi.RemoteException {
		
		MboRemote actualMbo = mboValue.getMbo();
		MboRemote checkMbo = actualMbo.getOwner();
		// Without an owner, a work order is checked against itself
		if (checkMbo == null && actualMbo instanceof WORemote) {
			checkMbo = actualMbo;
		}
		
		// A blank site or org on the selected row passes. For example, an org-level assessment
		// fits any site in that org.
		if ((checkMbo != null)
		 && ((!mbo.isNull("siteid") && !mbo.getString("siteid").equals(checkMbo.getString("siteid")))
		  || (!mbo.isNull("orgid") && !mbo.getString("orgid").equals(checkMbo.getString("orgid"))))) {

			// NLS
			String[] params = {mbo.getMboValueInfoStatic("riskassessnum").getTitle(), mbo.getMboValueData("riskassessnum").getData()};
			
			// NLS
			boolean bidiEnabled = psdi.util.BidiUtils.isBidiEnabled();
			if (bidiEnabled) {
				params[0] = BidiUtils.buildAndPush("", "", params[0], mbo.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(mbo.getName(), "riskassessnum", params[1], mbo.getUserInfo().getLangCode());
			}
			
			// The organization/site of the selected risk assessment
			// differs from the organization/site of the record.
			throw new MXApplicationException("system", "notvalid", params);
		}
		
		super.setValueFromLookup(mbo);
	}
}
