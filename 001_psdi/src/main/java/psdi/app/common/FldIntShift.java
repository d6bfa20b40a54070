/*
 * Lookup domain for a shift field that must match a shift with the same number and organization as
 * the record. getList limits choices to the record's organization, or drops the criteria and lists
 * every shift when the organization is blank.
 */
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.app.sla.SLAUtil;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldIntShift  extends MAXTableDomain 
{

	//Constructor
	public FldIntShift(MboValue mbv) 
	{
		super(mbv);
		setRelationship("shift", "shiftnum=:intshift and orgid=:orgid");	
		setListCriteria("orgid=:orgid");	
		setErrorMessage("calendar", "shiftnotexist");		
	}
	 

	public MboSetRemote getList() throws MXException, RemoteException 
	{
		MboRemote jobplan = getMboValue().getMbo();
	
		if (jobplan != null)
		{
			if (!SLAUtil.isNull(jobplan.getString("orgid")))		
			    setListCriteria("orgid = :orgid");					
				else		
					setListCriteria("");
		}

		return super.getList();               
    }
}
