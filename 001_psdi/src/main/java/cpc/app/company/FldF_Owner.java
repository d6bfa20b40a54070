/*
 * Field domain that ties an owner attribute on a company record to that company's contacts. The
 * constructor points the lookup and the COMPCONTACT relationship at contacts with the same company
 * and orgid, and maps the chosen contact into this attribute. validate then requires the value to
 * match a contact in the record's CONTACT set. The one exception is a newly added record owned by
 * a company master record.
 */
package cpc.app.company;

import java.rmi.RemoteException;

import psdi.app.compmaster.CompMasterRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldF_Owner extends MAXTableDomain {
	
	public FldF_Owner(MboValue mbv) {
		super(mbv);
		String attribute = mbv.getName();
		String relationship;
		// The attribute's own name is bound as the contact value, so the relationship follows
		// whichever attribute this class is attached to.
		relationship = "contact = :" + attribute + " and company = :company and orgid = :orgid";
		setRelationship("COMPCONTACT", relationship);
		setLookupKeyMapInOrder(new String[] {getMboValue().getAttributeName()}, new String[] {"contact"});
		setListCriteria("company = :company and orgid = :orgid");
        setErrorMessage("company", "Invalidowner");
	}
	
  public void validate() throws MXException, RemoteException
  {
	  if (getMboValue().isNull())
	      return;
      MboRemote thisCompany = getMboValue().getMbo();
      MboRemote owner = thisCompany.getOwner();
      // The scan is skipped only when the record is new and its owner is a CompMasterRemote; a
      // null value has already returned above.
      if((!thisCompany.toBeAdded() || owner == null || !(owner instanceof CompMasterRemote)) ){
		      	String contactValue = getMboValue().getString();
		        MboSetRemote contactSet = thisCompany.getMboSet("CONTACT");
		        boolean noMatch = true;
		        for (int i = 0; i < contactSet.count(); i++)
		        {
		            MboRemote contactMbo = contactSet.getMbo(i);
		            // Contacts marked for deletion are ignored, so a value that matches only a
		            // deleted contact raises Invalidowner.
		            if (contactMbo.toBeDeleted())
		                continue;
		            if (contactMbo.getString("contact").equals(contactValue))
		            {
		                noMatch = false;
		                break;
		            }
		        }
      
		        if (noMatch)
		            throw new MXApplicationException("company", "Invalidowner");
      }
  }
  
}
