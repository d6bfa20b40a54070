/*
 * Checks and looks up the contract on a crew, tying the value to the laborview table and listing
 * only contracts whose status maps to APPR. When the list is built, it is narrowed by the crew's
 * current vendor, contract, revision and org. A zombie crew is limited to the user's default org
 * instead. Clearing the contract also clears the revision, and validation rejects a contract
 * reached through the amcrewcontract relationship if its status is not APPR internally.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAMCrewContract extends MAXTableDomain
{
    public FldAMCrewContract(MboValue mbv)
    {
        super(mbv);
        //set the relationship to laborview
        setRelationship("laborview", "contractnum=:contractnum and orgid=:orgid");
        setListCriteria("status in (select value from synonymdomain where maxvalue = 'APPR' and domainid = 'CONTRACTSTATUS')");
        // The same three attributes serve as source and target keys, so picking a row in the
        // lookup copies vendor, contractnum and revisionnum back onto the crew in that order.
        String[] keyMap = new String[] {"vendor","contractnum","revisionnum"};
        setLookupKeyMapInOrder(keyMap,keyMap);
    }

    public MboSetRemote getList()
        throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote mboSet = super.getList();
        // For a normal crew each non-null attribute becomes a QBE filter, so a crew with only a
        // vendor set lists every approved contract of that vendor in its org.
        if(!mbo.isZombie())
        {
            if(!mbo.isNull("vendor"))
                mboSet.setQbe("vendor",mbo.getString("vendor"));
            if(!mbo.isNull("contractnum"))
                mboSet.setQbe("contractnum",mbo.getString("contractnum"));
            if(!mbo.isNull("revisionnum"))
                mboSet.setQbe("revisionnum",mbo.getString("revisionnum"));
            if(!mbo.isNull("orgid"))
                mboSet.setQbe("orgid",mbo.getString("orgid"));
        }
        else
        {
            //a zombie crew only lists contracts of the default org
            String defaultOrg = getMboValue().getMbo().getProfile().getDefaultOrg();
            mboSet.setQbe("orgid",defaultOrg);
        }
        return mboSet;
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        // Once the contract is cleared, the revision number no longer belongs to any contract, so
        // it is nulled as well.
        if(getMboValue().isNull())
            //it gets mbo object
            getMboValue().getMbo().setValueNull("revisionnum");

    }

    public void validate()
        throws MXException, RemoteException
    {
        super.validate();
        MboSetRemote contractMboSet = getMboValue().getMbo().getMboSet("amcrewcontract");
        // The reset makes the relationship requery with the newly entered contract rather than
        // return rows fetched for the previous value.
        contractMboSet.reset();
        MboRemote contractMbo = contractMboSet.moveFirst();
        //check if the contractstatus is different from APPR
        if(contractMbo != null && !"APPR".equals(getTranslator().toInternalString("contractstatus", contractMbo.getString("status"))))
            throw new MXApplicationException("amcrew","invalidcontract", new Object[] { contractMbo.getString("contractnum") });
    }
}
