/*
 * Fills an assignment's workzone when the field is first initialized. The workzone type comes from
 * the assignment's craft, or from its crew type if no craft is set. A workzone of that type is
 * then looked up for the work order's asset, or for its location if there is no asset. The
 * workzone of the first matching row is stored, and the field is always made read only afterwards.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldAssignWorkzone extends MboValueAdapter
{
    public FldAssignWorkzone(MboValue mbv)
        {
            super(mbv);
        }

        public void initValue()
            throws MXException, RemoteException
        {
            super.initValue();

            MboValue workzone = getMboValue();
            MboRemote assignment = workzone.getMbo();
            String strworkzone = "";
            String workzonetype="";
            // Craft and crew type count only when they are non-null and not an empty string, and
            // crew type is read only when craft does not count, so craft wins when both are set.
            boolean assigncraft = (((assignment.isNull("craft") == false) && (assignment.getString("craft").equals("") == false)) ? true : false);
            boolean assignAmcrewT = (((assignment.isNull("amcrewtype") == false) && (assignment.getString("amcrewtype").equals("") == false)) ? true : false);
            //If craft has a value
            if(assigncraft)
            {
                // Reads the workzone type from the first row of the CRAFT relationship; the
                // AMCREWT branch below does the same from the crew type.
                workzonetype = assignment.getMboSet("CRAFT").getMbo(0).getString("workzonetype");
            }else if(assignAmcrewT)
            {
                workzonetype = assignment.getMboSet("AMCREWT").getMbo(0).getString("workzonetype");
            }

            //Look up a workzone only when a workzonetype was found
            if(workzonetype!=null && !workzonetype.equals(""))
            {
                //Retrieve workorder from assignment
                MboRemote wo = assignment.getOwner();
                // When the assignment was not loaded under a work order, the work order is fetched
                // through the WORKORDER relationship instead.
                if(wo==null)
                {
                    wo = assignment.getMboSet("WORKORDER").getMbo(0);
                }

                MboSetRemote assetlocWOZoneSet = null;   
                //Check to see if work order has assetnum
                if(!wo.isNull("assetnum"))
                {
                    // Filters on the work order's asset number, site and organization plus the
                    // workzone type, all bound as SqlFormat parameters; location is used only when
                    // assetnum is null.
                    SqlFormat sqf1 = new SqlFormat(wo.getUserInfo(),"assetnum=:1 and siteid=:2 and orgid=:3 and type=:4");
                    sqf1.setObject(1,"ASSETWORKZONE","ASSETNUM",wo.getString("assetnum"));
                    sqf1.setObject(2,"ASSETWORKZONE","SITEID",wo.getString("siteid"));
                    sqf1.setObject(3,"ASSETWORKZONE","ORGID",wo.getString("orgid"));
                    sqf1.setObject(4,"ASSETWORKZONE","TYPE",workzonetype);
                    assetlocWOZoneSet = wo.getMboSet("$ASSETWORKZONE","ASSETWORKZONE",sqf1.format());
                }else if(!wo.isNull("location"))
                {
                    SqlFormat sqf2 = new SqlFormat(wo.getUserInfo(),"location=:1 and siteid=:2 and orgid=:3 and type=:4");
                    sqf2.setObject(1,"LOCATIONWORKZONE","LOCATION",wo.getString("location"));
                    sqf2.setObject(2,"LOCATIONWORKZONE","SITEID",wo.getString("siteid"));
                    sqf2.setObject(3,"LOCATIONWORKZONE","ORGID",wo.getString("orgid"));
                    sqf2.setObject(4,"ASSETWORKZONE","TYPE",workzonetype);
                    assetlocWOZoneSet = wo.getMboSet("$LOCATIONWORKZONE","LOCATIONWORKZONE",sqf2.format());

                }
                // The set stays null when the work order has neither an asset nor a location, so
                // that case and an empty result both leave the workzone as an empty string.
                if(assetlocWOZoneSet != null && !assetlocWOZoneSet.isEmpty())        
                {
                    strworkzone = assetlocWOZoneSet.getMbo(0).getString("workzone");
                }
            }

            //workzone stays empty when there is no workzonetype or no suitable workzone
            workzone.setValue(strworkzone, 11L);
            // The field is locked whether or not a workzone was found.
            workzone.setFlag(READONLY, true);

        }

}
