/*
 * Specification attribute row attached to a policy, built on the asset-catalog specification
 * record. When added, it copies keys, number, class, org and site from the owning policy and is
 * placed after the highest displaysequence in its set. Every add stamps the change date and the
 * user. Copies skip the fields in NOT_DUPLICATE_FIELDS, deletion also removes the CLASSSPEC rows,
 * and deletion is refused while the owning policy is in a read-only status.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPolicySpec extends SpecificationMbo
    implements PlusGPolicySpecRemote
{
    private static final long serialVersionUID = -1153371897295416599L;
    /**
     * A duplicate must not carry these fields over from its source; add sets them again for the
     * new row.
     */
    protected final String NOT_DUPLICATE_FIELDS[] = {
        "policynum", "refobjectid", "changedate", "changeby"
    };

    public PlusGPolicySpec(MboSet mboset)
    throws MXException, RemoteException
    {
        super(mboset);
    }

    public void init()
    throws MXException
    {
        super.init();
        MboRemote mboremote = getOwner();
        try
        {
            // Each load re-reads policynum from the owner, so the row shows the policy's current
            // number.
            setValue("policynum", mboremote.getString("policynum"), 11L);
        }
        catch(RemoteException remoteexception)
        {
            throw new MXApplicationException("system", "remoteexception");
        }
    }

    public void add()
    throws MXException, RemoteException
    {
        MboRemote mboremote = getOwner();
        // Owner fields are copied only when the owner is a policy or another specification row;
        // the change stamps below apply in every case.
        if(mboremote != null && ((mboremote instanceof PlusGPolicy) || (mboremote instanceof PlusGPolicySpec)))
        {
            setValue("policyid", mboremote.getString("plusgpolicyid"), 11L);
            setValue("policynum", mboremote.getString("policynum"), 11L);
            // The next display position is the set's maximum plus one, so an existing maximum of 3
            // gives 4. The double from max is cast to int.
            setValue("displaysequence", (int)getThisMboSet().max("displaysequence") + 1, 11L);
            // refobjectid and refobjectname point this generic specification row back at the
            // record that owns it.
            setValue("refobjectid", mboremote.getString("plusgpolicyid"), 11L);
            setValue("refobjectname", mboremote.getName(), 11L);
            setValue("classstructureid", mboremote.getString("classstructureid"), 11L);
            setValue("orgid", mboremote.getString("orgid"), 11L);
            setValue("siteid", mboremote.getString("siteid"), 11L);
        }
        setValue("changedate", MXServer.getMXServer().getDate(), 11L);
        setValue("changeby", getUserInfo().getPersonId(), 11L);
    }

    protected boolean skipCopyField(MboValueInfo mbovalueinfo)
    throws RemoteException, MXException
    {
        // Starts from the base decision and can only add skips; the name match ignores case, so
        // POLICYNUM also matches.
        boolean flag = super.skipCopyField(mbovalueinfo);
        String s = mbovalueinfo.getAttributeName();
        for(int i = 0; i < NOT_DUPLICATE_FIELDS.length; i++)
            if(NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(s))
                flag = true;

        return flag;
    }

    public void delete()
    throws MXException, RemoteException
    {
        super.delete();
        // After the base delete, the related CLASSSPEC rows are removed without access checks.
        MboSetRemote mboset = getMboSet("CLASSSPEC");
        mboset.deleteAll(NOACCESSCHECK);
    }

    public void canDelete()
    throws MXException, RemoteException
    {
        MboRemote mboremote = getOwner();
        // Only a policy owner is checked; for any other owner, deletion goes straight to the base
        // rules.
        if(mboremote != null && (mboremote instanceof PlusGPolicyRemote))
            try
            {
                if(((PlusGPolicyRemote)mboremote).isMboInReadOnlyStatus())
                {
                    String as[] = {
                        mboremote.getString("status")
                    };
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
