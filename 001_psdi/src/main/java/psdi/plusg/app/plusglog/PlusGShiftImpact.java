/*
 * An impact record owned by a shift log. On add it copies the log's ID, organization and site. On
 * init, saved records get bennum locked, and the whole record follows the log's read-only status.
 * Deletion is refused, with the log's status named, while the owning log reports read-only status.
 * Owners that are not shift logs skip the copy, the read-only sync and the delete block.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGShiftImpact extends psdi.mbo.Mbo implements
        PlusGShiftImpactRemote
{
    /**
     * These attributes become read-only once the record is saved; init applies the flag only to
     * records that are not being added.
     */
    protected final String[] READONLY_AFTER_SAVE_FIELDS = { "bennum" };

    public PlusGShiftImpact(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public void add() throws MXException, RemoteException
    {
        super.add();
        MboRemote myOwner = getOwner();
        if (myOwner != null && myOwner instanceof PlusGShiftLogRemote)
        {
            // Each of the three owner values is set with the same access flags, 11L. A null owner
            // fails the instanceof test as well.
            setValue("shiftlogid", myOwner.getString("plusgshiftlogid"),
                    11L);
            setValue("orgid", myOwner.getString("orgid"),
                    11L);
            setValue("siteid", myOwner.getString("siteid"),
                    11L);
        }
    }

    @Override
    public void init() throws MXException
    {
        super.init();
        if (!toBeAdded())
        {
            setFieldFlag(READONLY_AFTER_SAVE_FIELDS, READONLY, true);
        }

        // Follow the read-only status of the owning shift log, if there is one
        MboRemote myOwner = getOwner();
        if (myOwner != null && myOwner instanceof PlusGShiftLogRemote)
        {
            try
            {
                // The record is read-only exactly when the owning log reports read-only status, so
                // an editable log also clears the flag.
                setFlag(READONLY,
                        ((PlusGShiftLogRemote) myOwner).isMboInReadOnlyStatus());
            }
            catch (RemoteException e)
            {
                // init declares only MXException, so a remote failure from the owner is reported
                // as the system remoteexception message.
                throw new MXApplicationException("system", "remoteexception");
            }
        }
    }

    public void canDelete() throws MXException, RemoteException
    {
        // The inherited delete checks run first, so their errors come before the read-only check.
        super.canDelete();

        try
        {
            MboRemote myOwner = getOwner();
            if (myOwner != null && myOwner instanceof PlusGShiftLogRemote
                    && ((PlusGShiftLogRemote) myOwner).isMboInReadOnlyStatus())
            {
                // The owner's status is the only message argument, wrapped for bidi display when
                // enabled.
                String status = myOwner.getString("status");
                String[] params = new String[] { status };
                if (BidiUtils.isBidiEnabled())
                {
                    params[0] = BidiUtils.buildAndPush(myOwner.getName(),
                            "status", params[0], myOwner.getUserInfo()
                                    .getLangCode());
                }
                throw new MXApplicationException("plusglog",
                        "shiftImpactNoDelete", params);
            }
        }
        catch (RemoteException re)
        {
            // Only RemoteException is caught here, so the shiftImpactNoDelete error above passes
            // straight through.
            throw new MXSystemException("system", "remoteexception", re);
        }
    }
}
