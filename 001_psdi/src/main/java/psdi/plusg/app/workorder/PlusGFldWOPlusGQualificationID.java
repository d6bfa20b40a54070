/*
 * Handles a qualification chosen for a labor record. The lookup shows active qualifications for
 * the record's org. When the PLUSGQUALVERIFY setting is on and a labor code is set, the lookup
 * shows only qualifications that labor holds. action() applies the same rule on change, rejecting
 * a qualification the labor lacks, and pushes the new qualification uid to the record's
 * assignments when the record is a WPLabor. Lookups fill both plusgqualificationuid and
 * plusgqualificationid, and a failed lookup restores both.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WPLabor;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldWOPlusGQualificationID extends MAXTableDomain {
	
	public PlusGFldWOPlusGQualificationID(MboValue mboValue) throws MXException {
		super(mboValue);
		setRelationship("qualification","qualificationid=:plusgqualificationid");
		addConditionalListWhere("orgid", "1", "orgid=:orgid");		
		Mbo thisMbo = this.getMboValue().getMbo();
		if (!thisMbo.isZombie()) {		
			String sqlStatus = "exists (select 1 from synonymdomain where domainid = 'QUALSTATUS' and maxvalue = 'ACTIVE' and value = status)";
			setListCriteria(sqlStatus);
		}
		String sFields[] = {"qualificationuid", "qualificationid"};
		setLookupKeyMapInOrder(new String[]{"plusgqualificationuid", "plusgqualificationid" }, sFields);
	}

	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		MboRemote owner = getMboValue().getMbo();
		// Takes the first row of the PLUSGQUALIFICATION relationship, if there is one, and shows
		// its qualificationid.
		MboRemote mbo = owner.getMboSet("PLUSGQUALIFICATION").getMbo(0);
		if(mbo!=null) {
			getMboValue().setValue(mbo.getString("qualificationid"), 11L);
		}
	}
	
	@Override
	public void action() throws MXException, RemoteException {
	    if(getMboValue().isNull()) {
            getMboValue().getMbo().setValueNull("plusgqualificationuid");
        }
		
		// checks if the qualificationid is valid for this labor
        Mbo wOLabor = getMboValue().getMbo();
        boolean valid = false;
        // The check runs only when both the qualification and the labor code are set, so clearing
        // either field is never rejected here.
        if(!wOLabor.isNull("plusgqualificationid") && !wOLabor.isNull("laborcode")){
            // check if the option PLUSGQUALVERIFY in MaxVars is set
            boolean bQualVerify = wOLabor.getMboServer().getMaxVar().getBoolean("PLUSGQUALVERIFY", wOLabor.getOrgSiteForMaxvar("PLUSGQUALVERIFY"));
            if(bQualVerify){  
                  MboSetRemote laborSet = wOLabor.getMboSet("LABOR");
                  // Walks the labor qualification rows of the first LABOR row and compares
                  // qualification ids without regard to case; the first match ends the search.
                  laborSet = laborSet.getMbo(0).getMboSet("LABORQUAL");
                  MboSetEnumeration laborEnum = new MboSetEnumeration(laborSet);
                  while (laborEnum.hasMoreElements()){
                      MboRemote aLaborQual = laborEnum.nextMbo();
                      if((wOLabor.getString("plusgqualificationid")).equalsIgnoreCase(aLaborQual.getString("qualificationid"))){
                          valid = true;
                          break;
                      }
                  }
                  if(!valid){
                      throw new MXApplicationException("plusgqual", "NotValidQualLabor");                  
                  }   
            }                 
        }
        
		
		 Mbo owner = getMboValue().getMbo();
		 // Only a WPLabor owner has its assignments updated, with the uid left on the record by
		 // the lookup or by the null-clearing above.
		 if(owner instanceof WPLabor)
		 {
			 ((WPLabor)getMboValue().getMbo()).updateAssignments("plusgqualificationuid",getMboValue("plusgqualificationuid").getString()); 			 
		 }
		 super.action();
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException
    {
        // filter the list of qualifications for this labor
        Mbo wOLabor = getMboValue().getMbo();
        // The SQL grows in steps: the status filter, then the labor-qualification filter using :1,
        // then the org filter using :2.
        String sqlString = " exists (select 1 from synonymdomain where domainid = 'QUALSTATUS' and maxvalue = 'ACTIVE' and value = status)";
        if(!wOLabor.isNull("laborcode")){
            // check if the option PLUSGQUALVERIFY in MaxVars is set
            boolean bQualVerify = wOLabor.getMboServer().getMaxVar().getBoolean("PLUSGQUALVERIFY", wOLabor.getOrgSiteForMaxvar("PLUSGQUALVERIFY"));
            if(bQualVerify)
                sqlString += " and qualificationid in (select qualificationid from laborqual where laborcode = :1)";
        }
        if(!wOLabor.isNull("orgid"))
            sqlString += " and (:2 is not null and orgid = :2)";
        SqlFormat sqlFormat = new SqlFormat(wOLabor.getUserInfo(), sqlString);
        // The setting is read again so that :1 is bound exactly when it was added to the SQL
        // above; the two conditions must stay matched.
        if(!wOLabor.isNull("laborcode")){
            // check if the option PLUSGQUALVERIFY in MaxVars is set
            boolean bQualVerify = wOLabor.getMboServer().getMaxVar().getBoolean("PLUSGQUALVERIFY", wOLabor.getOrgSiteForMaxvar("PLUSGQUALVERIFY"));
            if(bQualVerify)
                sqlFormat.setObject(1, "LABORQUAL", "LABORCODE", wOLabor.getString("laborcode"));
        }
        if(!wOLabor.isNull("orgid"))
            sqlFormat.setObject(2, "WPLABOR", "ORGID", wOLabor.getString("orgid"));
        // Results come back as the named $LOOKUPQUAL set over QUALIFICATION, drawn from the labor
        // record.
        return wOLabor.getMboSet("$LOOKUPQUAL", "QUALIFICATION", sqlFormat.format());
    }
	
	@Override
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
        MboRemote thisMbo = mboValue.getMbo();
        // Only the org is compared, and only when both sides have one. A qualification with no
        // org, or a record with no org, passes.
        if (thisMbo != null && !mbo.isNull("orgid") && !thisMbo.isNull("orgid") && !mbo.getString("orgid").equals(thisMbo.getString("orgid"))) {
            String[] params = {
                mbo.getMboValueInfoStatic("qualificationid").getTitle(), 
                mbo.getMboValueData("qualificationid").getData()};
            
            if (BidiUtils.isBidiEnabled()) {
                    params[0] = BidiUtils.buildAndPush("", "", params[0], mbo.getUserInfo().getLangCode());
                    params[1] = BidiUtils.buildAndPush(mbo.getName(), "qualificationid", params[1], mbo.getUserInfo().getLangCode());
            }
            
            throw new MXApplicationException("system", "notvalid", params);
        }
        super.setValueFromLookup(mbo);
    }

    @Override
    public void setValueFromLookup(MboRemote qualMbo, long l)
            throws MXException, RemoteException
    {
        MboValue qualMboVal = getMboValue("plusgqualificationuid");
        // Both target fields are checkpointed so a failed lookup restores the uid and the id
        // together, rather than leaving one of them changed.
        qualMboVal.takeCheckpoint();
        MboValue thisMboVal = getMboValue();
        thisMboVal.takeCheckpoint();
        try {
            super.setValueFromLookup(qualMbo, l);
        }catch (MXException e)
        {
            qualMboVal.rollbackToCheckpoint();
            thisMboVal.rollbackToCheckpoint();
            throw e;
        }
    }

}
