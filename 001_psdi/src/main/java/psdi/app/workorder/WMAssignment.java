/*
 * Backs a view-based assignment record. At save time, each new row is written by copying its
 * ASSIGNMENT-table columns into a freshly added ASSIGNMENT record. The owning WMAssignmentSet
 * holds shared counters (firstTimeThrough, nnToBeAdded, nnProcessedSoFar). save uses them to
 * count, on the first new row saved, how many rows need saving, and to reset the set after the
 * last one. delete also deletes the linked ASSIGNMENT record, and canDelete and appValidate guard
 * deletion of existing rows and the content of new ones.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.ViewInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WMAssignment extends Assignment implements WMAssignmentRemote
{

    public WMAssignment(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    public void init()
        throws MXException
    {
        // Existing rows get flag 2 on load; new rows start with lastfldset cleared and
        // scheduledate read-only.
        if(!toBeAdded())
            setFlag(2L, true);
        else
            try
            {
                setValueNull("lastfldset", NOACCESSCHECK);
                setFieldFlag("scheduledate", READONLY, true);
            }
            catch(RemoteException re)
            {
                // A remote failure during setup is rethrown as a generic application error.
                throw new MXApplicationException("system", "unknownerror");
            }
    }

    /**
     * Does nothing, so no unique ID is assigned to the view row itself.
     */
    public void setUniqueIDValue()
        throws MXException, RemoteException
    {
    }

    /**
     * Does nothing, so no key uniqueness check runs for this row.
     */
    public void validateKeyUniqueness()
        throws MXException, RemoteException
    {
    }

    public void save()
        throws MXException, RemoteException
    {
        WMAssignmentSet wmassignset = (WMAssignmentSet)getThisMboSet();
        if(toBeAdded())
        {
            MboSetRemote assignmentSet = getMboSet("$ASSIGNMENT", "ASSIGNMENT");
            // On the first new row saved in a round, counts every row in the set that needs
            // saving; that total marks when the round ends.
            if(wmassignset.firstTimeThrough)
            {
                int fetchedWMCount = wmassignset.getSize();
                for(int ii = 0; ii < fetchedWMCount; ii++)
                {
                    Mbo mbo = (Mbo)wmassignset.getMbo(ii);
                    if(mbo.toBeSaved())
                        wmassignset.nnToBeAdded++;
                }

                wmassignset.firstTimeThrough = false;
            }
            MboRemote assignment = assignmentSet.add();
            ViewInfo view = (ViewInfo)getMboSetInfo().getEntity();
            Iterator columns = view.getEntityColumns();
            String viewColumnName = null;
            while(columns.hasNext())
            {
                viewColumnName = (String)columns.next();
                // Copies only columns that map to the ASSIGNMENT table and skips assignmentid and
                // the rowstamp columns, so those are not taken from the view row.
                if(view.getTableName(viewColumnName).equalsIgnoreCase("ASSIGNMENT") && !viewColumnName.equalsIgnoreCase("assignmentid") && !viewColumnName.equalsIgnoreCase("rowstamp") && !viewColumnName.equalsIgnoreCase("rowstamp1"))
                {
                    String tableColumnName = view.getColumnName(viewColumnName);
                    assignment.setValue(tableColumnName, getString(viewColumnName), NOVALIDATION_AND_NOACCESSCHECK);
                }
            }

            if(!isNull("wonum"))
                assignment.setValue("wonum", getString("wonum"), NOVALIDATION_AND_NOACCESSCHECK);
            // apptrequired is copied from the related work order only when one exists.
            MboRemote wo = getMboSet("WORKORDER").getMbo(0);
            if(wo != null)
                assignment.setValue("apptrequired", wo.getBoolean("apptrequired"), NOACCESSCHECK);
            wmassignset.nnProcessedSoFar++;
            // After the last counted row, flag 8 is set on the set, its transaction reference is
            // cleared and the counters are reset; for example, with 3 rows to add this runs on the
            // third save.
            if(wmassignset.nnProcessedSoFar == wmassignset.nnToBeAdded)
            {
                wmassignset.setFlag(8L, true);
                wmassignset.clearTransactionReference();
                wmassignset.firstTimeThrough = true;
                wmassignset.nnProcessedSoFar = 0;
                wmassignset.nnToBeAdded = 0;
            }
        } else
        if(toBeDeleted())
        {
            // Deleted rows are undeleted before super.save; removal goes through the linked
            // ASSIGNMENT record that delete marked.
            undelete();
            wmassignset.setFlag(8L, true);
            wmassignset.clearTransactionReference();
        }
        super.save();
    }

    public void delete(long accessModifier)
        throws MXException, RemoteException
    {
        super.delete(accessModifier);
        // Only existing rows have a linked ASSIGNMENT record to delete.
        if(!toBeAdded())
        {
            MboRemote deleteMbo = getMboSet("ASSIGNMENT").getMbo(0);
            if(deleteMbo != null)
                deleteMbo.delete(accessModifier);
        }
    }

    public void canDelete()
        throws MXException, RemoteException
    {
        // An existing row can't be deleted when its ASSIGNMENT relation finds no record.
        if(!toBeAdded())
        {
            MboSetRemote _assignmentSet = getMboSet("ASSIGNMENT");
            if(_assignmentSet.isEmpty())
                throw new MXApplicationException("workman", "CannotDeleteAssignment");
        }
    }

    public void appValidate()
        throws MXException, RemoteException
    {
        if(toBeAdded())
        {
            // A new assignment needs at least one of labor code, craft, crew or crew type.
            if(isNull("laborcode") && isNull("craft") && isNull("AMCREW") && isNull("AMCREWTYPE"))
                throw new MXApplicationException("workman", "AssignmentRequiresCraftOrLaborOrCrew");
        }
    }
}
