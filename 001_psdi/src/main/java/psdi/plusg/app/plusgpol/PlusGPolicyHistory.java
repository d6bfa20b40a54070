/*
 * History row for a policy. When added, it stamps the owner's plusgpolicyid, the server's current
 * date and the acting user's person id, so each entry records who changed the policy and when.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGPolicyHistory extends Mbo
implements PlusGPolicyHistoryRemote
{
    private static final long serialVersionUID = 3517992452361012332L;

    public PlusGPolicyHistory(MboSet mboset)
    throws RemoteException
    {
        super(mboset);
    }

    public void add()
    throws MXException, RemoteException
    {
        super.add();
        MboRemote mboremote = getOwner();
        setValue("plusgpolicyid", mboremote.getInt("plusgpolicyid"));
        // The date comes from the server, not the client.
        Date date = MXServer.getMXServer().getDate();
        setValue("changedate", date);
        setValue("changedby", mboremote.getUserInfo().getPersonId());
    }
}
