package psdi.security;

import java.lang.ref.PhantomReference;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UID;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The key is a unique identifier based on
 * session. It is UserInfo, UID and InetAddress
 */
public class ConnectionKeyLight extends PhantomReference<ConnectionKey>
{
    private UID uid = null;
    /**
     * The client address copied from the key this instance was built from.
     */
    private InetAddress inetAddress = null;
    private boolean preview = false;
    private boolean commitOnConnectionFree = true;
    private String loginUserName = null;
    private int tenantID = -1;
    public long secondID = 0;

    /**
     * The hashCode method is some function of uid and inetAddress.
     */
    public int hashCode()
    {
        if (inetAddress == null)
        {
            return uid.hashCode();
        }
        else
        {
            return uid.hashCode() + inetAddress.hashCode();
        }
    }

    public UID getUID()
    {
        return uid;
    }

    /**
     * A phantom reference never returns its referent. Every value needed after the key is
     * collected is therefore copied here while the key is still reachable.
     */
    ConnectionKeyLight(ConnectionKey conkey) throws MXException, RemoteException
    {
        // Register the reference with the DB manager's ReferenceQueue
        super(conkey, MXServer.getMXServer().getDBManager().getReferenceQueue());

        // Remember information about the key after it has been collected.
        // uid, InetAddress & secondID attributes are used by
        // the equals method. do not remove these
        uid = conkey.getUID();
        inetAddress = conkey.getInetAddress();
        commitOnConnectionFree = conkey.commitOnConnectionFree();
        preview = conkey.isPreview();
        // Requires conkey to hold a UserInfo, since ConnectionKey.getLoginUserName reads from it.
        loginUserName = conkey.getLoginUserName(); //to identify user conversation supports / debugging
        tenantID = conkey.getTenantID(); //for debugging
        secondID = conkey.secondID;
    }

    /**
     * Returns true if the key's UserInfo was in the preview mode else false
     */
    public boolean isPreview()
    {
        return preview;
    }

    /**
     * @return
     */
    public String getLoginUserName()
    {
        return loginUserName;
    }

    /**
     * Returns true if this commit on connection free happens
     * or else false mean a rollback.
     * @return
     */
    public boolean commitOnConnectionFree()
    {
        return commitOnConnectionFree;
    }

    /**
     * Returns the tenant id associated with this user, -1 if not applicable
     * @return
     */
    public int getTenantID()
    {
        return tenantID;
    }

    /**
     * The equals method returns true if both
     * UID and inetAddress are the same
     * Perform equals when a ConnectionKey is passed in
     */
    public boolean equals(Object obj)
    {
        // Applies the same test as ConnectionKey.equals, using the copied secondID, uid and
        // address. Another ConnectionKeyLight never compares equal.
        if (obj != null && obj instanceof ConnectionKey)
        {
            ConnectionKey cKey = (ConnectionKey) obj;
            if (secondID != cKey.secondID)
                return false;
            if (uid.equals(cKey.getUID()))
            {
                if ((inetAddress == null) && (cKey.getInetAddress() == null))
                {
                    return true;
                }
                if ((inetAddress != null)
                    && inetAddress.equals(cKey.getInetAddress()))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
