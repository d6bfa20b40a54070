/*
 * Lookup field for work order numbers. The relationship condition is always true, so it does not
 * filter by this value. validate is empty, so any value is accepted. getAppLink chooses the
 * application to open from the record's woclass, and getList serves zombie records from a separate
 * WORKORDER set.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class for the lookup for wonum
 */

public class FldWOWONum extends MAXTableDomain
{
    public FldWOWONum(MboValue mbv) throws MXException
    {
        super(mbv);
        setRelationship("WORKORDER", "1=1");
    }

    /**
     * Empty on purpose, so no existence check against WORKORDER is made.
     */
    public void validate() throws MXException, RemoteException
    {
        // nothing to validate in this method
    }

    /**
     * overridden to resolve the apps by woclass
     */
    public String[] getAppLink() throws MXException, RemoteException
    {
        MboValue value = getMboValue();
        MboRemote mbo = value.getMbo();
        String app = mbo.getThisMboSet().getApp();
        if (app == null && mbo.getThisMboSet().getOwner() != null)
        {
            app = mbo.getThisMboSet().getOwner().getThisMboSet().getApp();
        }
        if (app == null)
        {
            app = "";
        }

        // read the value of woclass
        if (!mbo.isNull("woclass"))
        {

            // Translates the synonym to its internal value first. For example, any synonym of
            // WORKORDER opens wotrack, and a class outside the four known ones falls back to the
            // parent's link.
            String tempClass = getTranslator().toInternalString("WOCLASS", mbo.getString("woclass"));
            if(tempClass.equals("RELEASE"))
                return new String[]{"release"};
            else if (tempClass.equals("CHANGE"))
                return new String[]{"change"};
            else if (tempClass.equals("WORKORDER"))
                return new String[]{"wotrack"};
            else if (tempClass.equals("ACTIVITY"))
                return new String[]{"activity"};
            else
                return super.getAppLink();
        }
        else
        {
            // Without a class, all four applications are offered.
            return new String[]
                { "release", "change", "wotrack", "activity" };
        }

    }
    
    public MboSetRemote getList() throws MXException, RemoteException
    {
        Mbo mbo = getMboValue().getMbo();
        // Zombie records get a WORKORDER set of their own rather than the parent's list.
        if (mbo.isZombie())
            return mbo.getMboSet("$ZOMBIE_WORKORDER", "WORKORDER");
        else
        {
            return super.getList();
        }
    }
}
