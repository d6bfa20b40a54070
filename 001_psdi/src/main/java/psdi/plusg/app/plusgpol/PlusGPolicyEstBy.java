/*
 * A person row held under a policy, which takes the owner's plusgpolicyid when it is added. When
 * the owning policy reports read-only status, every attribute listed in MAXATTRIBUTE for
 * PLUSGPOLICYESTBY is locked, and deletion is refused with the policy's status in the message.
 * Otherwise personid is locked once the row has been saved.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPolicyEstBy extends Mbo implements PlusGPolicyEstByRemote
{
    /**
     * These fields stay editable on a new row and are locked once the row is no longer to be
     * added.
     */
    protected final String READONLY_AFTER_SAVE_FIELDS[] = {
        "personid"
    };
    private static final long serialVersionUID = -877910154062434319L;

    public PlusGPolicyEstBy(MboSet mboset)
    throws RemoteException
    {
        super(mboset);
    }

    public void add()
    throws MXException, RemoteException
    {
        super.add();
        setValue("policyid", getOwner().getInt("plusgpolicyid"));
    }

    public void init()
    throws MXException
    {
        super.init();
        try
        {
            setPropagateKeyFlag(false);
            if(isMboInReadOnlyStatus())
            {
                // Reads this object's attribute names from MAXATTRIBUTE so that each one can be
                // flagged read-only.
                MboSetRemote mboset = getMboSet("$PLUSGPOLICYESTBY_MAXATTRIBUTE", "MAXATTRIBUTE", "objectname = 'PLUSGPOLICYESTBY'");
                for(int i = 0; i < mboset.count(); i++)
                    setFieldFlag(mboset.getMbo(i).getString("attributename"), READONLY, true);

            } else
            if(!toBeAdded())
                setFieldFlag(READONLY_AFTER_SAVE_FIELDS, READONLY, true);
        }
        catch(RemoteException remoteexception)
        {
            throw new MXApplicationException("system", "remoteexception");
        }
    }

    public boolean isMboInReadOnlyStatus()
    throws RemoteException, MXException
    {
        // Defaults to false when there is no owner or the owner is not a policy, so such rows stay
        // editable.
        boolean flag = false;
        if(getOwner() instanceof PlusGPolicyRemote)
            flag = ((PlusGPolicyRemote)getOwner()).isMboInReadOnlyStatus();
        return flag;
    }

    public void canDelete()
    throws MXException, RemoteException
    {
        MboRemote mboremote = getOwner();
        if(mboremote != null && (mboremote instanceof PlusGPolicyRemote))
            try
            {
                if(((PlusGPolicyRemote)mboremote).isMboInReadOnlyStatus())
                {
                    String as[] = {
                        mboremote.getString("status")
                    };
                    // With bidi enabled, the status text is wrapped for the user's language before
                    // it goes into the message.
                    if(BidiUtils.isBidiEnabled())
                        as[0] = BidiUtils.buildAndPush(mboremote.getName(), "status", as[0], mboremote.getUserInfo().getLangCode());
                    throw new MXApplicationException("plusgsystem", "cannotDeleteStatus", as);
                }
            }
            catch(RemoteException remoteexception)
            {
                throw new MXApplicationException("system", "remoteexception");
            }
        super.canDelete();
    }
}
