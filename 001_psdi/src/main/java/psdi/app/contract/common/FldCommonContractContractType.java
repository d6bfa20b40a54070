/*
 * Checks a contract's type against the CONTRACTTYPE synonym domain and, once a type is set,
 * applies the contract's PROPERTYDEFAULT records to it. The constructor fixes the domain and the
 * error raised for an unknown value. action() runs on a non-null value. getList() narrows the pick
 * list to the user's default org only for a zombie contract whose org has default domain rows.
 */
package psdi.app.contract.common;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class FldCommonContractContractType extends SynonymDomain
{

    public FldCommonContractContractType(MboValue mbv)
    {
        super(mbv);
        setDomainId("CONTRACTTYPE");
        setErrorMessage("contract", "invalidContractType");
    }

    public void action() throws MXException, RemoteException
    {
        if (getMboValue().isNull())
            return;
        MboRemote contract = getMboValue().getMbo();
        MboSetRemote cPropertyDefault = contract.getMboSet("PROPERTYDEFAULT");
        // Walks the set by index until getMbo returns null, so an empty PROPERTYDEFAULT set
        // changes nothing.
        for (int i = 0; null != cPropertyDefault.getMbo(i); i++)
        {
            MboRemote mboPropertyDefault = cPropertyDefault.getMbo(i);
            contract.setValue(mboPropertyDefault.getString("propertyid"), mboPropertyDefault.getString("defaultvalue"), NOACCESSCHECK);
            // The read-only flag is the inverse of editable, so a default marked editable=false
            // also locks its field.
            contract.setFieldFlag(mboPropertyDefault.getString("propertyid"), READONLY, !mboPropertyDefault.getBoolean("editable"));
        }

    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        MboRemote contract = getMboValue().getMbo();
        if (contract.isZombie())
        {
            String orgid = ((Mbo) contract).getProfile().getDefaultOrg();
            String whereClause = "domainid = 'CONTRACTTYPE' and defaults = 1 and orgid=:1";
            SqlFormat sqlf = new SqlFormat(whereClause);
            sqlf.setObject(1, "CONTRACT", "ORGID", orgid);
            MboSetRemote excludeMboSet = contract.getMboSet("$contractdomain", "SYNONYMDOMAIN", sqlf.format());
            // The org filter is added only when the org has at least one default CONTRACTTYPE row;
            // otherwise the full list is returned.
            if (!excludeMboSet.isEmpty() && excludeMboSet.getMbo(0) != null)
            {
                sqlf = new SqlFormat(contract, getListCriteria() + " and orgid=:1");
                sqlf.setObject(1, "CONTRACT", "ORGID", orgid);
                setListCriteria(sqlf.format());
            }
            // The lookup set serves only this test and is closed before the list is built.
            excludeMboSet.close();
        }
        return super.getList();
    }
}
