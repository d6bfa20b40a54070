/*
 * Represents a work order activity or task created under an owner, which is either a ticket or a
 * parent work order. Under a ticket, add copies identity, description, site-dependent fields and
 * priority, and marks the ticket as having an activity. Under a work order, add copies asset,
 * location, priorities and flags and may generate a task ID. It may then add a primary multi-asset
 * row and copy the owner's service address. appValidate rejects a task ID reused under the same
 * parent, site and class, and propagateKeyValue keeps origrecordid in step with a changed
 * ticketid.
 */
package psdi.app.workorder;

import com.ibm.tivoli.maximo.srvad.app.wo.WOServiceAddressSet;

import java.rmi.RemoteException;

import psdi.app.ticket.Ticket;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class WOActivity extends WO
    implements WOActivityRemote
{

    public WOActivity(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    public void add()
        throws MXException, RemoteException
    {
        MboRemote parent = getOwner();
        super.add();
        // woclass gets whatever external value the translator maps to the internal ACTIVITY value
        // of the WOCLASS domain.
        setValue("woclass", getTranslator().toExternalDefaultValue("WOCLASS", "ACTIVITY", this), 66L);
        if(parent != null)
        {
            if(parent.isBasedOn("TICKET"))
            {
                Ticket myTicket = (Ticket)getOwner();
                setValue("origrecordid", myTicket.getString("ticketid"), 66L);
                setValue("origrecordclass", myTicket.getString("class"), 66L);
                setValue("description", myTicket.getString("description"), 66L);
                setValue("description_longdescription", myTicket.getString("description_longdescription"), 11L);
                // PARENTCHGSSTATUS is switched on only when the field has no default, with an
                // empty string counting as none.
                if(getMboValue("PARENTCHGSSTATUS").getDefault() == null || getMboValue("PARENTCHGSSTATUS").getDefault().equals(""))
                    setValue("PARENTCHGSSTATUS", true);
                String woSiteId = myTicket.findTkSite();
                // Site, GL account, asset and location are copied only when a ticket site is
                // found; cinum and priority are copied in every case.
                if(woSiteId != null && !woSiteId.equals(""))
                {
                    setValue("siteid", woSiteId, NOACCESSCHECK);
                    setValue("GLAccount", myTicket.getString("GLAccount"), NOACCESSCHECK);
                    setValue("assetnum", myTicket.getString("assetnum"), 66L);
                    setValue("location", myTicket.getString("location"), 66L);
                }
                setValue("cinum", myTicket.getString("cinum"), 66L);
                // The ticket's INTERNALPRIORITY becomes the activity's WOPriority.
                setValue("WOPriority", myTicket.getString("INTERNALPRIORITY"), NOACCESSCHECK);
                myTicket.setValue("hasactivity", true);
            } else
            {
                WO wo = (WO)getOwner();
                // A task ID is generated unless a job plan is currently being applied to the
                // parent.
                if(!wo.applyingJobPlan())
                    generateTaskID();
                setValue("assetnum", parent.getString("assetnum"), 66L);
                setValue("location", parent.getString("location"), 66L);
                setValue("ASSETLOCPRIORITY", parent.getString("ASSETLOCPRIORITY"), 66L);
                setValue("calcpriority", parent.getString("calcpriority"), 66L);
                setValue("cinum", parent.getString("cinum"), 66L);
                setValue("risk", parent.getString("risk"), 66L);
                setValue("IsTask", true, 66L);
                setValue("reportedby", parent.getString("reportedby"), NOACCESSCHECK);
                // The parent's jpnum becomes read-only when it is empty.
                if(wo.isNull("jpnum"))
                    wo.setFieldFlag("jpnum", READONLY, true);
                if(!wo.isNull("pmnum"))
                    setValue("newtaskparentpmnum", wo.getString("PMNUM"), NOACCESSCHECK);
                setValue("apptrequired", parent.getBoolean("apptrequired"), NOACCESSCHECK);
                setValue("aos", parent.getBoolean("aos"), NOACCESSCHECK);
                setValue("ams", parent.getBoolean("ams"), NOACCESSCHECK);
                setValue("los", parent.getBoolean("los"), NOACCESSCHECK);
                setValue("lms", parent.getBoolean("lms"), NOACCESSCHECK);
            }
            // The primary multi-asset row is added unless the owner is a newly added work order
            // that is a duplicate; a ticket owner always gets it.
            if(!parent.isBasedOn("WORKORDER") || !parent.toBeAdded() || !((WO)parent).getDuplicated())
                addmultiassetlocci();
            MboSetRemote woSaSet = parent.getMboSet("serviceaddress");
            // When the owner has a service address, the activity's addresses are replaced by a
            // copy of the owner's set, and its first row is re-keyed to this activity's wonum,
            // siteid and orgid.
            if(woSaSet != null && woSaSet.getMbo(0) != null)
            {
                WOServiceAddressSet newWoSASet = (WOServiceAddressSet)getMboSet("serviceaddress");
                newWoSASet.deleteAndRemoveAll();
                woSaSet.copy(newWoSASet);
                Mbo mbo = (Mbo)newWoSASet.getMbo(0);
                mbo.setValue("wonum", getString("wonum"), 11L);
                mbo.setValue("siteid", getString("siteid"), 11L);
                mbo.setValue("orgid", getString("orgid"), 11L);
            }
        }
    }

    public void propagateKeyValue(String keyName, String keyValue)
        throws MXException, RemoteException
    {
        super.propagateKeyValue(keyName, keyValue);
        MboRemote parent = getOwner();
        // When a ticket owner's ticketid changes, origrecordid follows the new value.
        if(parent.isBasedOn("TICKET") && keyName.equalsIgnoreCase("ticketid"))
            setValue("origrecordid", keyValue, 11L);
    }

    /**
     * Adds a LINEARRELATED row marked primary that holds this record's current asset, location,
     * CI, site and organization; add calls it after those fields are set.
     */
    public void addmultiassetlocci()
        throws MXException, RemoteException
    {
        MboSetRemote assetSet = getMboSet("LINEARRELATED");
        MboRemote asset = assetSet.add();
        asset.setValue("assetnum", getString("assetnum"), 66L);
        asset.setValue("location", getString("location"), 66L);
        asset.setValue("cinum", getString("cinum"), 66L);
        asset.setValue("siteid", getString("siteid"), 66L);
        asset.setValue("orgid", getString("orgid"), 66L);
        asset.setValue("isprimary", true, 66L);
    }

    public void appValidate()
        throws MXException, RemoteException
    {
        super.appValidate();
        MboRemote owner = getOwner();
        MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.WOTRACK");
        if(myLogger.isDebugEnabled())
            myLogger.debug("WOACTIVITY.appValidate() for wonum/parent/siteid ..." + getString("wonum") + "/" + getString("parent") + "/" + getString("siteid"));
        boolean pmWOGenInProgress = MXServer.getBulletinBoard().isPosted("PM.GeneratingWork");
        // The duplicate check is skipped during PM work generation, when the owner itself is new,
        // or when this record is neither new nor has a changed taskid.
        if(!pmWOGenInProgress && (owner == null || !owner.toBeAdded()) && (toBeAdded() || isModified("taskid")))
        {
            myLogger = MXLoggerFactory.getLogger("maximo.application.WOTRACK");
            if(myLogger.isDebugEnabled())
            {
                myLogger.debug("WOACTIVITY.appValidate() this object=" + this + "; this object toBeAdded?=" + toBeAdded() + "; Is taskid Modified?=" + isModified("taskid"));
                myLogger.debug("WOACTIVITY.appValidate() PM WOGEN in progress?=" + pmWOGenInProgress);
                if(owner != null)
                    myLogger.debug("WOACTIVITY.appValidate() owner=" + owner + "; owner toBeAdded?=" + owner.toBeAdded());
                else
                    myLogger.debug("WOACTIVITY.appValidate() owner is null");
                // Built only to log the current call stack at debug level; it is never thrown.
                Exception ee = new Exception();
                myLogger.debug("WOACTIVITY.appValidate() - Duplicate TaskId check necessary...STACK IS: ", ee);
            }
            // Looks for another activity (different wonum) with the same site, parent, task ID and
            // class; any match fails validation with the task ID's title and value.
            MboSetRemote duplicatedTasks = getMboSet("$_DuplicatedTasks", "WOACTIVITY", "wonum !=:wonum and siteid=:siteid and parent=:parent and taskid=:taskid and woclass=:woclass");
            if(!duplicatedTasks.isEmpty())
            {
                MboValue thisValue = getMboValue("taskid");
                Object parms[] = {
                    thisValue.getColumnTitle(), thisValue.getCurrentValue().toString()
                };
                throw new MXApplicationException("workorder", "DuplicateTaskID", parms);
            }
        }
    }

    public MboRemote copy(MboSetRemote mboset, long mboAddFlags)
        throws MXException, RemoteException
    {
        MboRemote owner = getOwner();
        // For a ticket owner, the skip-field set is loaded once before copying; both branches then
        // copy the same way.
        if(owner != null && owner.isBasedOn("TICKET"))
        {
            if(!isHashSetLoaded)
                loadSkipFieldCopyHashSet();
            return super.copy(mboset, mboAddFlags);
        } else
        {
            return super.copy(mboset, mboAddFlags);
        }
    }
}
