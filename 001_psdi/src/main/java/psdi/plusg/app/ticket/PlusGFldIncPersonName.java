/*
 * Looks up a person by display name for an incident person record, limited to persons whose status
 * is a synonym of ACTIVE in PERSONSTATUS. On load it shows the linked person's display name, or
 * falls back to the stored personimpacted text. Validation accepts an empty name, a name matching
 * an active person, or a name matching no person at all. It rejects only a name held solely by
 * inactive persons. A change links the matched person's personid; with no match it keeps the typed
 * name as free text.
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

public class PlusGFldIncPersonName extends MAXTableDomain
{
	private String errorGroup = "person";
    private String errorKey = "InvalidPerson";
	
	public PlusGFldIncPersonName(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
		
		String attribName = getMboValue().getAttributeName();
 	     
		// The relationship binds displayname to this attribute's own value, so getMboSet returns
		// active persons with exactly the typed name.
		setRelationship("PERSON", "displayname=:" + attribName + " and status in " +
				"(select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
				
		setListCriteria("status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
		
		setErrorMessage(errorGroup, errorKey);
		
		// A lookup pick maps displayname into name and personid into personid.
		setLookupKeyMapInOrder(new String[] { "name", "personid" }, new String[] { "displayname", "personid" });
	}
	
	public void initValue() throws MXException, RemoteException
    {
        super.initValue();
        MboValue mbv = getMboValue();
        // Reads through the person relationship; when no person is linked the value comes out
        // empty and the personimpacted fallback applies.
        mbv.setValue(mbv.getMbo().getString("person.displayname"), 11L);
        if(mbv.isNull())
        	mbv.setValue(mbv.getMbo().getString("personimpacted"), 11L);
    }
	
	public void validate() throws MXException, RemoteException
    {
        if (getMboValue().isNull())
        {
            return;
        }
        MboSetRemote set = getMboSet();
        // A match among active persons is enough to accept the value.
        if (!set.isEmpty())
        {
            return;
        }
        
        String value = getMboValue().getString();
		
        // No active person matches; fail if the name belongs to an inactive person
        SqlFormat query = new SqlFormat(getMboValue().getMbo(), "displayname= :1");
        query.setObject(1, "person", "displayname", value);
        
        // This second query drops the status filter, so a hit here means the name exists only for
        // persons who are not active.
        set = getMboSet(query.format());
        if (!set.isEmpty())
        {
        	Object[] names = {getMboValue().getColumnTitle(), getMboValue().getCurrentValue().toString()};
            throw new MXApplicationException(errorGroup, errorKey, names);
        }
    }
	
	public void action() throws MXException, RemoteException
    {
		MboRemote mbo = getMboValue().getMbo();
		MboSetRemote set = getMboSet();
		MboRemote pmo = null;
		
		// Free-text path: typing a name with no active match stores that name in personimpacted
		// and clears personid, phone and email.
		if(getMboValue().isNull() || set.isEmpty())
		{
			mbo.setValueNull("personid",11L);
			mbo.setValue("personimpacted",mbo.getString("name"),11L);
			mbo.setValueNull("phone",11L);
			mbo.setValueNull("email",11L);
			return;
		}
		
		// When several active persons share the display name, the first row returned supplies the
		// personid.
		pmo = set.getMbo(0);
		mbo.setValue("personid",pmo.getString("personid"),11L);
		mbo.setValue("personimpacted",pmo.getString("personid"),NOACCESSCHECK);
	}
}
