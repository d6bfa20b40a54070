/*
 * Witness-name field that accepts either an active person's display name or free text. The domain
 * relationship matches only active persons, so validate runs a second query on display name alone
 * and rejects a name that belongs only to a non-active person. The action then either copies the
 * matched person id into witness and witnessperson, or clears the witness link, contact and
 * address fields and stores the typed name in witnessperson.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldWitnessName extends MAXTableDomain
{
    /**
     * Shared by the domain's error setup and the error thrown in validate, so both report the same
     * message.
     */
    private String errorGroup = "person";

    private String errorKey = "InvalidPerson";

    public PlusGFldWitnessName(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
        String sAttrName = getMboValue().getAttributeName();

        setRelationship("PERSON", "displayname=:" + sAttrName + " and status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
        setListCriteria("status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
        setErrorMessage(errorGroup, errorKey);
        setLookupKeyMapInOrder(
                new String[] { "name", "witness" },
                new String[] { "displayname", "personid" });
    }
    
    public void validate()
    	throws MXException, RemoteException
    {
        // A name matching a person that is not active is rejected; free-text names are allowed
        if(!getMboValue().isNull() && getMboSet().isEmpty())
        {
            String s = getMboValue().getString();
            // The typed name is bound as a display-name parameter instead of being concatenated
            // into the clause.
            SqlFormat sqf = new SqlFormat(getMboValue().getMbo(), "displayname= :1");
            sqf.setObject(1, "person", "displayname", s);
            if(!getMboSet(sqf.format()).isEmpty())
            {
                // The error's two parameters are the column title and the current value.
                Object aobj[] = new Object[2];
                aobj[0] = getMboValue().getColumnTitle();
                aobj[1] = getMboValue().getCurrentValue().toString();
                throw new MXApplicationException(errorGroup, errorKey, aobj);
            }
        }
    }
    public void action()
        throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote mboset = getMboSet();
        MboRemote mboOrg = null;

        if(!getMboValue().isNull() && !mboset.isEmpty())
        {
            mboOrg = mboset.getMbo(0);
            mbo.setValue("witness", mboOrg.getString("personid"), 11L);
            mbo.setValue("witnessperson", mboOrg.getString("personid"), 11L);
        }
        else
        {
            // Reached for an empty value or for free text with no active match. The person link
            // and all contact and address details are cleared.
            mbo.setValueNull("witness", 11L);
            mbo.setValue("witnessperson", mbo.getString("name"), 11L);
            mbo.setValueNull("witnessphone", 11L);
            mbo.setValueNull("witnessemail", 11L);
            mbo.setValueNull("address1", 11L);
            mbo.setValueNull("address2", 11L);
            mbo.setValueNull("witnesscity", 11L);
            mbo.setValueNull("witnessstate", 11L);
            mbo.setValueNull("witnesszip", 11L);
        }
        
    }
}
