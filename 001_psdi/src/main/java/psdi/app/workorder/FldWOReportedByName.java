/*
 * Reported-by name field that resolves a display name to an active PERSON and maps displayname and
 * personid back through the lookup. initValue shows the person's display name and falls back to
 * the stored ReportedBy code. action either clears the person link, or stores the matched person's
 * id in ReportedById and ReportedBy. mySourceMbo carries a lookup pick from setValueFromLookup
 * into the next action call.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWOReportedByName extends MAXTableDomain
{

    public FldWOReportedByName(MboValue mbv) throws RemoteException,
        MXException
    {
        super(mbv);
       
        String thisAttr = getMboValue().getAttributeName();        
        // The clause binds to this field's own attribute name and drops persons whose status does
        // not map to ACTIVE.
        setRelationship("PERSON", "displayname=:" + thisAttr + " and status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
        setErrorMessage("person","InvalidPerson");
        String[] target =
            { "reportedbyname", "reportedbyid" };
            String[] source =
            { "displayname","personid" };
        setLookupKeyMapInOrder(target, source);
    }
    
    /**
     * initialize the field value from REPORTEDBY
     */
    public void initValue() throws MXException, RemoteException
    {
        MboValue name = getMboValue();
        name.setValue(name.getMbo().getString("REPORTEDBY.displayname"),
                11L);
        
        // No matching person means the display name is null, so the raw ReportedBy value is shown
        // instead.
        if(name.isNull())
        	name.setValue(name.getMbo().getString("ReportedBy"),11L);
    }
    
    /**
     * Replaces the parent's check with nothing; action handles a name that matches no person.
     */
    public void validate() throws MXException, RemoteException
    {
    	
    }
    
	   public void action()
		        throws MXException, RemoteException
		    {
	
		        MboRemote WOMbo = getMboValue().getMbo();
		        MboSetRemote personSet = getMboSet();
		        MboRemote personMbo = null;
		        // A cleared or unmatched name is kept as free text in ReportedBy, with no id or
		        // phone.
		        if(getMboValue().isNull() || personSet.isEmpty())
		        {
		            WOMbo.setValueNull("ReportedById",
		                    11L);
		            WOMbo.setValue("ReportedBy", WOMbo.getString("reportedbyname"), 11L);
		            WOMbo.setValueNull("Phone",
		                    11L);
		            return;
		        }
	
		        // when several persons match, use the one picked in the lookup
		        if(personSet.getMbo(1) == null || mySourceMbo == null)
		            personMbo = personSet.getMbo(0);
		        else 
		        	personMbo = mySourceMbo;
		        
		        WOMbo.setValue("ReportedById", personMbo.getString("personid"),
		                11L);
		        WOMbo.setValue("ReportedBy", personMbo.getString("personid"),
		                NOACCESSCHECK);
		        // Cleared after use so a later typed value does not reuse an old lookup pick.
		        mySourceMbo = null;
		    }
	   MboRemote mySourceMbo = null;
	   public void setValueFromLookup(MboRemote sourceMbo) throws MXException, RemoteException
	   {
		   	// remember the record picked in the lookup unless it is a new one
		   if(sourceMbo.toBeAdded()) 
			   mySourceMbo = null;
		   else
			   mySourceMbo = sourceMbo;
		   
		   super.setValueFromLookup(sourceMbo);
	   }
	   
    

}
