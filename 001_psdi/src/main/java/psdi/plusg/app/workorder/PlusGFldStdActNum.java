/*
 * Handles a standard action number, checked against PLUSGSTDACT by stdactnum. The list offers
 * active actions in the record's org and site scope, and a lookup copies both number and id. On
 * load the field shows the number of the related standard action, and clearing it also clears
 * plusgstdactid. A lookup from another site or org is rejected.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldStdActNum extends MAXTableDomain {

    public PlusGFldStdActNum(MboValue mbv) throws MXException {
        super(mbv);

        String attrName = getMboValue().getAttributeName();
        String synrel = "stdactnum = :" + attrName;
        setRelationship("PLUSGSTDACT", synrel);

        setListCriteria("((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in ("
        + this.getTranslator().toExternalList("PLUSGSTDACTSTATUS", "ACTIVE") + ")");
        // Targets and sources pair by position: stdactnum goes to plusgnpstdactnum and
        // plusgstdactid to plusgstdactid.
        String tgtatt[] =
         { "plusgnpstdactnum", "plusgstdactid" };

        String srcatt[] =
         { "stdactnum", "plusgstdactid" };
         setLookupKeyMapInOrder(tgtatt, srcatt);
         setErrorMessage("plusgwo", "InvalidStandardAction");
    }
    
    /**
	 * initValue()
	 * <p>
	 * Retrieve the first mbo in the PLUSGSTDACT set and set the
	 * standard action number if it exists
	 * </p>
	 * <ul>
	 * <li><b>MxException</b> if a Maximo error occurs</li>
	 * <li><b>RemoteException</b> if a network or RMI error occurs</li>
	 * </ul>
	 * 
	 */
	public void initValue() throws MXException, RemoteException {
		super.initValue();

		// The record's PLUSGSTDACT relationship supplies the number. With no related row the field
		// keeps whatever super.initValue left.
		MboRemote mbor = getMboValue().getMbo().getMboSet("PLUSGSTDACT").getMbo(0);

		if (mbor != null ) {
			getMboValue().setValue(mbor.getString("stdactnum"), 11L);
		}
	}
    

    public void action() throws MXException, RemoteException {
        super.action();

        // The cast assumes the field sits on a PlusGWOAsset record.
        PlusGWOAsset mbo = (PlusGWOAsset) getMboValue().getMbo();

        String actNumVal = getMboValue().getString();
        
        // Null and empty string both clear the linked id.
        if (actNumVal == null || actNumVal.equals("")) {

            mbo.setValueNull("plusgstdactid");

        }
    }
    
    public void setValueFromLookup(MboRemote mbo)
            throws MXException, RemoteException {
        String siteAndOrg[] = mbo.getSiteOrg();
        String siteFromQuery = siteAndOrg[0];
        String orgFromQuery = siteAndOrg[1];

        // getSiteOrg returns site at index 0 and org at index 1, as read above.
        String ownerSiteAndOrg[] = getMboValue().getMbo().getSiteOrg();
        String ownerOrgFromQuery = ownerSiteAndOrg[1];

        // A picked row with a site must match the record's site and org pair, and one with an org
        // must match its org. Example: picked S1/A on a record S2/A fails, while picked null/A on
        // a record with org A passes.
        if (((siteFromQuery != null && !siteFromQuery.equals(""))
                && !Arrays.equals(ownerSiteAndOrg, siteAndOrg))
                || ((orgFromQuery != null && !orgFromQuery.equals(""))
                && !orgFromQuery.equals(ownerOrgFromQuery))) {

            throw new MXApplicationException("plusgwo",
                    "InvalidStandardAction");
        }
        // The base lookup copy runs only after both scope checks pass.
        super.setValueFromLookup(mbo);
    }
}
