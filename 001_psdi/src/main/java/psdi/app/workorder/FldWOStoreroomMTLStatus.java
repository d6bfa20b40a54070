package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Storeroom material status field; its changes move the work order between APPR and WMATL.
 */
public class FldWOStoreroomMTLStatus extends SynonymDomain
{
    public FldWOStoreroomMTLStatus(MboValue mbv) throws MXException
    {
        super(mbv);
        //Default the domain to MTLSTATUS when none is set
        String domainID = getDomainId();
        // Falls back to the MTLSTATUS domain when the field has no domain set.
        if(domainID == null || domainID.equals(""))
        {
            setDomainId("MTLSTATUS");
        }
    }
    
    public void action() throws MXException, RemoteException
    {
        // when the storeroom material status changes, move the workorder
        // status between Approved and Waiting on Material
        String woStatus = getTranslator().toInternalString("WOSTATUS",getMboValue("status").getString());
        String storeroomMATLStatus = getTranslator().toInternalString("MTLSTATUS",getMboValue().getString());        
        
        String workpackMTLStatus = getTranslator().toInternalString("MTLSTATUS",getMboValue("workpackmtlstatus").getString());
        String directIssueStatus = getTranslator().toInternalString("MTLSTATUS",getMboValue("DIRISSUEMTLSTATUS").getString());
        WORemote wo = (WORemote) this.getMboValue().getMbo();
        //Check if Ignore Storeroom is enabled for WorkOrder.
        boolean ignoreStoreroomStatus = wo.getBoolean("IGNORESRMAVAIL");
        
        // With no workpack material status there is no material plan, so the work order status is
        // left alone.
        if(workpackMTLStatus == null || workpackMTLStatus.length() <= 0)
        {
            return;
        }
        boolean woStatusAPPR =  woStatus.equalsIgnoreCase("APPR");
        if (storeroomMATLStatus.equalsIgnoreCase("COMPLETE"))
        {
        	// A null, empty or COMPLETE direct issue status counts as complete.
        	boolean allDirectIssueComp = (directIssueStatus==null || directIssueStatus.equalsIgnoreCase("") || directIssueStatus.equalsIgnoreCase("COMPLETE")?true:false);
            // 1. Approved, (Leave as is) 
            // 2. In Progress, (Leave as is)
            // 3. Storeroom Material complete and direct Issue Materials complete or none.
            if ((!woStatusAPPR) &&
                (! woStatus.equalsIgnoreCase("INPRG")))
            {
            	if(allDirectIssueComp){
            		wo.changeStatus(getTranslator().toExternalDefaultValue("wostatus", "APPR", wo), MXServer.getMXServer().getDate(), "", 2L);
            	}
                       
            }
        }
        else
        {
            // IGNORESRMAVAIL keeps an approved work order approved even when storeroom material is
            // incomplete.
            if( woStatusAPPR &&
                !ignoreStoreroomStatus)
            {   //Status APPR and not ignoring storeroom materials then change status to WMATL
                wo.changeStatus(getTranslator().toExternalDefaultValue("wostatus", "WMATL", wo), MXServer.getMXServer().getDate(), "", 2L);
            }
        }
    } 
}
