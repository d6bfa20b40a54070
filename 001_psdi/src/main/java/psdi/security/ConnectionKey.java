package psdi.security;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;

import psdi.util.logging.FixedLoggers;

/**
 * The key is a unique identifier based on
 * session. It is UserInfo, UID and InetAddress
 */
public class ConnectionKey implements Serializable
{
    static final long serialVersionUID = 3850561701740626423L;

    /**
     * secondID is part of equals but not of hashCode. Keys with the same uid and a different
     * secondID hash alike but are unequal.
     */
    public long secondID = 0;
    private UID uid = null;
    /**
     * Static: one address is shared by every key. setInetAddress replaces it for all existing keys
     * and changes their hashCode.
     */
    private static InetAddress inetAddress = null;
    private UserInfo userInfo = null;
    private Object credential = null;

    private String mtDBUser = null;

    /**
     * -1 means no tenant applies. It is set only from an earlier key or through setMTDBUser.
     */
    private int tenantID = -1;

    /**
     * Get a new connection key
     */

    public ConnectionKey()
    {
    }

    /**
     * Get a new connection key
     * Currently, we are using the UserInfo object as
     * the base object, but we may need to revisit this
     */

    public ConnectionKey(UserInfo userInfo)
    {
        this.userInfo = userInfo;

        // Get a unique code which will be different every time
        // there is a login or for each maximo client object
        uid = new UID();

        if (userInfo != null)
        {
            credential = userInfo.getCredential();
            // Tenant ID and MT DB user carry over from the key this UserInfo already holds. The
            // credential is read fresh from UserInfo.
            ConnectionKey oldKey = userInfo.getConnectionKey();
            if (oldKey != null)
            {
                tenantID = oldKey.tenantID;
                mtDBUser = oldKey.mtDBUser;
            }
        }

        // Looked up only while still null. If the host cannot be resolved, the address stays null,
        // keys compare by uid alone, and the next construction retries.
        try
        {
            if (inetAddress == null)
                inetAddress = InetAddress.getLocalHost();
        }
        catch (UnknownHostException ex)
        {
        }

    } // ConnectionKey

    /**
     * Returns true if the UserInfo in the preview mode else false
     */
    public boolean isPreview()
    {
        // The no-arg constructor leaves userInfo null, so false is returned then.
        if (userInfo == null)
        {
            return false;
        }
        return userInfo.isPreview();
    }

    /**
     * Returns UID from ConnectionKey
     *
     * @return the uid
     */
    public UID getUID()
    {
        return uid;
    }

    /**
     * Returns the login name, ignoring suffixes such as #2
     * @return
     */
    public String getLoginUserName()
    {	
        // Requires a key built with a non-null UserInfo.
        return userInfo.getLoginUserName();
    }

    /**
     * Returns InetAddress.
     *
     * @return the inetAddress
     */
    public InetAddress getInetAddress()
    {
        return inetAddress;
    }

    /**
     * The hashCode method is some function of uid and inetAddress.
     *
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

    /**
     * The equals method returns true if both
     * UID and inetAddress are the same
     *
     */
    public boolean equals(Object obj)
    {
        // Equal only when secondID and uid match and the addresses are equal or both null.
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

    /**
     * Returns the credential.
     *
     * @return the credential
     */
    public Object getCredential()
    {
        return credential;
    }

    /**
     * Set's the credential.
     *
     * @param credential
     */
    void setCredential(Object credential)
    {
        this.credential = credential;
    }

    /**
     * @param uid the uid to set
     */
    public void setUID(UID uid)
    {
        this.uid = uid;
    }

    /**
     * @param inetAddress the inetAddress to set
     */
    public void setInetAddress(InetAddress inetAddress)
    {
        ConnectionKey.inetAddress = inetAddress;
    }

    /*
    ** When commitOnConnectionFree = true
    ** transaction is automatic commited
    ** otherwise it does a rollback
    */

    private boolean commitOnConnectionFree = true;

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
     * Rollback on connection free.
     */
    public void setRollbackOnConnectionFree()
    {
        commitOnConnectionFree = false;
    }

    /**
     * Set's the value of connection free
     * @param val
     */
    public void setCommitOnConnectionFree(boolean val)
    {
        commitOnConnectionFree = val;
    }

    /**
     * Gets the MT DB user associated with this UserInfo; it may be null
     *
     * @return
     */
    public String getMTDBUser()
    {
        return mtDBUser;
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
     * Sets the tenant id and MTDBUser associated with this Connection
     *
     * @param id
     * @param user
     */
    void setMTDBUser(int id, String user)
    {
        tenantID = id;
        mtDBUser = user;
    }

    /**
     * Returns ConnectionKeyLight
     *
     * @return the conKeyLight
     */
    public ConnectionKeyLight getConKeyLight()
    {
        // Built lazily under this key's lock. The volatile field lets other threads see it without
        // locking. On failure the error is logged, null is returned, and the next call tries
        // again.
        if (conKeyLight == null)
        {
            synchronized (this)
            {
                try
                {
                    if (conKeyLight == null)
                        conKeyLight = new ConnectionKeyLight(this);
                }
                catch (Exception e)
                {
                    FixedLoggers.MAXIMOLOGGER.error(e);
                }
            }
        }
        return conKeyLight;
    }

    /**
     * Transient, so a deserialized key starts without one and builds it on first request.
     */
    private transient volatile ConnectionKeyLight conKeyLight = null;

}
