/*
 * Checks PLUSGFAILSUBDIV against ALNDOMAIN values of domain PLUSGFAILMESUBCODE. The lookup lists
 * only values that start with the current PLUSGFAILMECH. The filter is built in the constructor
 * and built again in getList, so it follows a mechanism changed after the field was set up.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldFailSubDiv extends MAXTableDomain {
	
	public PlusGFldFailSubDiv(MboValue mbv) throws psdi.util.MXException,
			java.rmi.RemoteException {
		super(mbv);
		setRelationship("ALNDOMAIN", "domainid = 'PLUSGFAILMESUBCODE' and value = :PLUSGFAILSUBDIV");
		MboRemote failMech_mbr = getMboValue().getMbo();
		String filter="";
		if(!failMech_mbr.isNull("PLUSGFAILMECH")){
			// quotes doubled to keep the value inside the SQL literal
			filter=failMech_mbr.getString("PLUSGFAILMECH").replace("'", "''");
		}
		// With no mechanism the filter is empty, and like '%' lists every sub-code. Mechanism 12,
		// for example, lists values starting with 12, such as 120 or 12A.
		setListCriteria("domainid = 'PLUSGFAILMESUBCODE' and value like '" +filter+"%'");
		//needed for MAXTABLE domains
		setLookupKeyMapInOrder(new String[]{"PLUSGFAILSUBDIV"}, new String[] { "value" });
	}
	
	
	public void init() throws MXException, RemoteException{
			super.init();
	} 
	
	public MboSetRemote getList() throws MXException, RemoteException {
		// Cleared and rebuilt from the mechanism's current value each time the list is requested.
		setListCriteria("");
		String showSub="domainid = 'PLUSGFAILMESUBCODE'";
		
		MboRemote failMech_mbr = getMboValue().getMbo();
		if(!failMech_mbr.isNull("PLUSGFAILMECH")){
			
			// quotes doubled to keep the value inside the SQL literal
			showSub+=" and value like '" +failMech_mbr.getString("PLUSGFAILMECH").replace("'", "''")+"%'";
			
		}
		
		
		setListCriteria(showSub);
			
		return super.getList();
		
	
	}
	 

}
