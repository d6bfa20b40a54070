package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/*
 *  Lookup of the period type number for material certificates (plusgmaterialcert).
 *  The pertypeid is set from the lookup for the pertypenum.
 */
public class PlusGFldWPMaterialCertPerTypeNum extends MAXTableDomain {

	public PlusGFldWPMaterialCertPerTypeNum(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		setRelationship("PLUSGPERTYPE", "pertypenum = :pertypenum");
		
		// The org and site used in the list come from the owner record, not from the certificate
		// itself.
		MboRemote workplan = getMboValue().getMbo().getOwner();
		
		// Restrict to active certificate period types of the owner's org/site
    	String statusList = getTranslator().toExternalList("PLUSGPERTYPESTATUS", "ACTIVE");		
		String catList = getTranslator().toExternalList("PLUSGPERTYPECAT", "CERTIFICATE");		

    	// Three scopes are allowed: global (no org, no site), org-wide (matching org, no site),
    	// and site-specific (matching org and site).
    	SqlFormat qbe = new SqlFormat("status in (" + statusList + 
				") and category in (" + catList + 
				") and materialcert = :yes and ((orgid is null and siteid is null) or (orgid = :1 and siteid is null) "
				+ "or (orgid = :1 and siteid = :2))");
		qbe.setObject(1,"PLUSGPERTYPE","orgid", workplan.getString("orgid"));
		qbe.setObject(2,"PLUSGPERTYPE","siteid", workplan.getString("siteid"));
		setListCriteria(qbe.format());	
		// Both pertypenum and pertypeid are filled from the lookup, pertypeid from plusgpertypeid.
		setLookupKeyMapInOrder(new String[]{"pertypenum",		"pertypeid"		},
							   new String[]{"pertypenum" ,		"plusgpertypeid"});	
	}
	
	/** Rolls the value back to its checkpoint when setting it from the lookup fails.
	 *
	 */
	@Override
	public void setValueFromLookup(MboRemote targetMbo, long accessModifier)
    throws MXException, RemoteException
	{
		Mbo owner = getMboValue().getMbo();
		String attributeName = getMboValue().getAttributeName();
		try {
			// On failure the attribute goes back to its value before the lookup, and the exception
			// is still thrown.
			owner.getMboValue(attributeName).takeCheckpoint();
			super.setValueFromLookup(targetMbo, accessModifier);
		} catch(MXException e) {
			owner.getMboValue(attributeName).rollbackToCheckpoint();
			throw e;
		}		
	}
	
	@Override
    public void action() throws MXException, RemoteException
	{
		super.action();
		// Clearing the period type number also clears pertypeid, so the two never disagree.
		if(getMboValue().isNull())
			getMboValue().getMbo().setValueNull("pertypeid");
	}
}
