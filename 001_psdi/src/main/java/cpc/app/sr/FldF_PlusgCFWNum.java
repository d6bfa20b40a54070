/*
 * Validates and looks up F_PLUSGCFWNUM against PLUSGCFW by cfwnum. The list holds only rows whose
 * status is ACTIVE and that belong to the record's org and site, to its org with no site, or to
 * neither.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_PlusgCFWNum extends MAXTableDomain {
	public FldF_PlusgCFWNum(MboValue mbv) throws MXException, RemoteException{
		super(mbv);
        String attributename = getMboValue().getAttributeName();
        
        String relationshipstring = "cfwnum = :" + attributename;
        setRelationship("PLUSGCFW", relationshipstring);
        setListCriteria("((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null))" +
        		" and status in (" + getTranslator().toExternalList("PLUSGCFWSTATUS", "ACTIVE") + ")"); 
        String[] target = {"f_plusgcfwnum"};
        String[] source = {"cfwnum"};
        setLookupKeyMapInOrder(target, source);
	}
}
