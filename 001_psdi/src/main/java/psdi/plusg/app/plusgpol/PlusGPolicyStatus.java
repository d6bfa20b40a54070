/*
 * Status history row for a policy. When added, it copies the owner's id, current status and status
 * date, plus the acting user, so it records the state the policy holds when the row is created.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPolicyStatus extends Mbo
    implements PlusGPolicyStatusRemote
{
    private static final long serialVersionUID = 1651927231146551727L;

    public PlusGPolicyStatus(MboSet mboset)
    throws RemoteException
    {
        super(mboset);
    }

    public void add()
    throws MXException, RemoteException
    {
        super.add();
        MboRemote mboremote = getOwner();
        // NOACCESSCHECK lets these system-set values be written without the user's field access
        // checks.
        setValue("plusgpolicyid", mboremote.getString("plusgpolicyid"), NOACCESSCHECK);
        setValue("status", mboremote.getString("status"), NOACCESSCHECK);
        setValue("changedate", mboremote.getDate("statusdate"), NOACCESSCHECK);
        setValue("changeby", getUserInfo().getPersonId(), NOACCESSCHECK);
    }
}
