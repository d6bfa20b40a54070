/*
 * A set of shift impact records that creates each row as a shift impact. It blocks adding rows
 * while the owning shift log reports read-only status, and names the log's status in the error,
 * wrapped for bidi display when enabled. With any other owner, or none, it goes straight to the
 * inherited add check.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGShiftImpactSet extends MboSet implements
        PlusGShiftImpactSetRemote
{

    public PlusGShiftImpactSet(MboServerInterface msi) throws RemoteException
    {
        super(msi);
    }

    protected Mbo getMboInstance(MboSet mboset) throws MXException,
            RemoteException
    {
        return new PlusGShiftImpact(mboset);
    }

    @Override
    public void canAdd() throws MXException
    {
        MboRemote myOwner = getOwner();
        if (myOwner != null && myOwner instanceof PlusGShiftLogRemote)
        {
            try
            {
                // While the owning log is read-only, adding throws shiftImpactNoAdd with the log's
                // status; otherwise control falls through to the inherited canAdd.
                if (((PlusGShiftLogRemote) myOwner).isMboInReadOnlyStatus())
                {
                    String status = myOwner.getString("status");
                    String[] params = new String[] { status };
                    if (BidiUtils.isBidiEnabled())
                    {
                        params[0] = BidiUtils.buildAndPush(myOwner.getName(),
                                "status", params[0], myOwner.getUserInfo()
                                        .getLangCode());
                    }
                    throw new MXApplicationException("plusglog",
                            "shiftImpactNoAdd", params);
                }
            }
            catch (RemoteException e)
            {
                // canAdd declares only MXException, so a remote failure is reported as the system
                // remoteexception message.
                throw new MXApplicationException("system", "remoteexception");
            }
        }
        // Reached only when the owner check passed or did not apply.
        super.canAdd();
    }
}
