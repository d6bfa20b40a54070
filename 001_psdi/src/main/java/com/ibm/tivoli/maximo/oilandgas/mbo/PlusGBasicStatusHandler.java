/*
 * Guards and applies status changes for a stateful record, on top of the platform status handler.
 * canChangeStatus first lets the superclass check run. Then, only when possibleStatusConversions
 * has entries, it looks up the targets allowed from the current status and refuses any other.
 * changeStatus defers to the superclass and then writes the new status and its date onto the
 * record. The conversion map starts empty and nothing in this class adds to it, so the extra check
 * stays off until entries are put in it.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.plusg.app.workorder.PlusGByPass;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXException;

public class PlusGBasicStatusHandler extends StatusHandler
{
    protected StatefulMbo parent = null;    // Mbo it's helping
    /**
     * Keys are internal status values in upper case, and each value is the set of upper-case
     * internal statuses reachable from that key; lookups upper-case both sides, so entries stored
     * in mixed case never match.
     */
    protected Map<String,Set<String>> possibleStatusConversions = new HashMap<String,Set<String>>();

    /**
     * Constructor
     * @param  parent
     */
    public PlusGBasicStatusHandler(StatefulMbo parent)
    {
        super(parent);
        this.parent = parent;
    }

    /**
     * No authorization check is done for status changes.
     * @param  String status
     */
    public void checkStatusChangeAuthorization(String status) throws MXException, RemoteException
    {
    }

    /**
     *  Change status from oldStatus to newStatus, and change the status date
     *      to statusDate.
     *  @param  String oldStatus
     *  @param  String newStatus
     *  @param  Date statusDate
     *  @param  String memo
     */
    public void changeStatus(String oldStatus,String newStatus,Date statusDate,String memo) throws MXException, RemoteException
    {
        super.changeStatus(oldStatus, newStatus, statusDate, memo);
            
        // Status and date are written on the record itself only after the superclass has done its
        // part, so the two stay in step.
        parent.setValue("status",newStatus,11L);
        parent.setValue("statusdate",statusDate,11L);
    }

    public void canChangeStatus(String oldStatus, String newStatus, long timeEffect) throws MXException, RemoteException
    {
        super.canChangeStatus(oldStatus, newStatus, timeEffect);

        if (possibleStatusConversions.size() > 0)
        {
            // Both statuses are mapped to internal values through the record's status list before
            // matching, so a synonym behaves like its internal value. Example: with the map {"A":
            // {"B"}}, moving from a synonym of A to B passes, while moving to C is refused.
            String oldStatus_int = parent.getTranslator().toInternalString(parent.getStatusListName(),oldStatus);
            String newStatus_int = parent.getTranslator().toInternalString(parent.getStatusListName(),newStatus);
            Set<String> possibleStatus = possibleStatusConversions.get(oldStatus_int.toUpperCase());
            
            String numberField = "";
            // The number field comes from the characteristics of either supported record type; for
            // any other type it stays the empty string.
            if(parent instanceof PlusGBasicStatefulMboRemote){
                numberField = ((PlusGBasicStatefulMboRemote)parent).getMboCharacteristics().getNumberField(); 
            }else if(parent instanceof PlusGByPass){
                numberField = ((PlusGByPass)parent).getMboCharacteristics().getNumberField(); 
            }
            String[] params = { parent.getMboValueInfoStatic(numberField).getTitle(),
                    parent.getMboValueData(numberField).getData(), 
                    newStatus };
            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush("", "", params[0], parent.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush(parent.getName(), numberField, params[1], parent.getUserInfo().getLangCode());                
                params[2] = BidiUtils.buildAndPush(parent.getName(), "status", params[2], parent.getUserInfo().getLangCode());
            }         
    
            // An old status with no map entry has no allowed target at all, so any change away
            // from it is refused as final.
            if (possibleStatus == null)
            {
                throw new MXAccessException("plusgsystem", "finalStatus");
            }  
            if (!possibleStatus.contains(newStatus_int.toUpperCase()))
            {
                throw new MXAccessException("plusgsystem", "invalidStatusChange",params);
            }
        }
    }        
}
