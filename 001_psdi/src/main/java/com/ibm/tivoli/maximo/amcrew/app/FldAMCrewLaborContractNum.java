/*
 * Checks and looks up the contract on a crew labor row, tied to laborview and limited to contracts
 * whose status maps to APPR. The lookup list is narrowed by the row's vendor, contract and org.
 * Validation checks the entry against LABORCRAFTRATE twice: first with a filter built from the
 * fields the labor row marks for validation, then by labor code, org and contract alone. smartFind
 * switches on the contract filter used in that first check.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAMCrewLaborContractNum extends MAXTableDomain
{
    public FldAMCrewLaborContractNum(MboValue mbv)
    {
        super(mbv);
        setRelationship("laborview", "contractnum=:contractnum and orgid=:orgid");
        setListCriteria("status in (select value from synonymdomain where maxvalue = 'APPR' and domainid = 'CONTRACTSTATUS')");

        // Only vendor and contractnum map back from a lookup selection, since this field carries
        // no revision number.
        String[] keyMap = new String[] {"vendor","contractnum"};

        setLookupKeyMapInOrder(keyMap,keyMap);
    }

    public MboSetRemote getList()
        throws MXException, RemoteException
    {
        MboSetRemote mboSet = super.getList();
        // Clearing QBE first removes filters left by an earlier lookup, so only the row's current
        // values apply.
        mboSet.resetQbe();

        MboRemote thismbo = getMboValue().getMbo();
        MboRemote mbo = thismbo;

        if(!mbo.isNull("vendor"))
            mboSet.setQbe("vendor",mbo.getString("vendor"));
        if(!mbo.isNull("contractnum"))
            mboSet.setQbe("contractnum",mbo.getString("contractnum"));
        if(!mbo.isNull("orgid"))
            mboSet.setQbe("orgid",mbo.getString("orgid"));

        return mboSet;
    }

    public MboSetRemote smartFind(String value, boolean exact)
        throws MXException, RemoteException
    {
        MboSetRemote mboSet = super.smartFind(value, exact);
        AMCrewLabor thismbo = (AMCrewLabor)getMboValue().getMbo();
        // After a smart find the contract is marked for validation, which makes
        // getSqlForEnteredFields add the contract clause.
        thismbo.setValidateContractField(true);
        return mboSet;
    }

    public SqlFormat getSqlForEnteredFields()
        throws RemoteException, MXException
    {
        AMCrewLabor mbo = (AMCrewLabor)getMboValue().getMbo();
        // Starting from 1=1 lets each clause be added with a leading and. Each field keeps a fixed
        // parameter number, so a clause and its setObject call must test the same condition; for
        // example, a validated labor code plus an org yields the laborcode and orgid clauses with
        // only parameters 1 and 5 bound.
        String sql = "1=1 ";
        if(!mbo.isNull("laborcode") && mbo.getValidateLaborField()) //if laborcode is filtered then filter craftrate
            sql = sql + "and laborcode=:1 ";
        if(!mbo.isNull("craft") && mbo.getValidateCraftField())
            sql = sql + "and craft=:2 ";
        if(!mbo.isNull("skilllevel") && mbo.getValidateSkillLevelField())
            sql = sql + " and skilllevel=:3 ";
        if(!mbo.isNull("vendor") && mbo.getValidateVendorField())
            sql = sql + "and vendor=:4 ";
        // The org is filtered whenever it is set, with no validate flag involved.
        if(!mbo.isNull("orgid"))
            sql = sql + " and orgid=:5 ";
        if(!mbo.isNull("contractnum") && mbo.getValidateContractField())
            sql = sql + " and contractnum = :6 ";
        SqlFormat sqf = new SqlFormat(mbo, sql);
        if(!mbo.isNull("laborcode") && mbo.getValidateLaborField())
            sqf.setObject(1, "LABORCRAFTRATE", "LABORCODE", mbo.getString("laborcode"));
        if(!mbo.isNull("craft") && mbo.getValidateCraftField())
            sqf.setObject(2, "LABORCRAFTRATE", "CRAFT", mbo.getString("craft"));
        if(!mbo.isNull("skilllevel") && mbo.getValidateSkillLevelField())
            sqf.setObject(3, "LABORCRAFTRATE", "SKILLLEVEL", mbo.getString("skilllevel"));
        if(!mbo.isNull("vendor") && mbo.getValidateVendorField() )
            sqf.setObject(4, "LABORCRAFTRATE", "VENDOR", mbo.getString("vendor"));
        if(!mbo.isNull("orgid"))
            sqf.setObject(5, "LABORCRAFTRATE", "ORGID", mbo.getString("orgid"));
        if(!mbo.isNull("contractnum") && mbo.getValidateContractField())
            sqf.setObject(6, "LABORCRAFTRATE", "CONTRACTNUM", mbo.getString("contractnum"));
        return sqf;
    }

    public void validate()
        throws MXException, RemoteException
    {
        // An empty contract is accepted without running the domain check or the craft-rate
        // queries.
        if(getMboValue().isNull())
            return;
        super.validate();

        MboRemote mbo = getMboValue().getMbo();
        
        // Runs the combined filter, and no matching craft rate throws invalidlaborcraftrate.
        MboSetRemote mboSet = mbo.getMboSet("$LABORCRAFTRATE", "LABORCRAFTRATE", getSqlForEnteredFields().format());
        if(mboSet == null || mboSet.isEmpty())
            throw new MXApplicationException("labor", "invalidlaborcraftrate");
        else{
            // When a labor code is present, a second query requires a craft rate for that exact
            // labor code, org and contract, even if the validate flags left any of them out of the
            // first filter.
            if(!getMboValue("laborcode").isNull() ){
                SqlFormat sqlf = new SqlFormat(mbo.getUserInfo(),"laborcode=:1 and orgid=:2 and contractnum = :3");
                sqlf.setObject(1, "AMCREWLABOR", "laborcode", mbo.getString("laborcode"));
                sqlf.setObject(2, "AMCREWLABOR", "orgid", mbo.getString("orgid"));
                sqlf.setObject(3, "AMCREWLABOR", "contractnum", mbo.getString("contractnum"));
                MboSetRemote labCraftRateSet = mbo.getMboSet("$LABORCRAFTRATECONTRACT", "LABORCRAFTRATE", sqlf.format());
                if(labCraftRateSet.isEmpty())
                    throw new MXApplicationException("labor", "invalidlaborcraftrate");
                }
        }
        
    }
}
