/*
 * Person field for the agreed-by person. It shows the personid of the related PLUSGAGREEDBY
 * record. A valid change stamps the agreement date and unlocks plusglock, then copies the person's
 * id and display name onto the record. Clearing the field clears the agreement and makes the lock
 * read-only and false.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldAgreedByID extends FldPersonID
{
    public PlusGFldAgreedByID(MboValue mbv)
        throws MXException
    {
        super(mbv);
    }

    public void initValue()
        throws MXException, RemoteException
    {
        MboValue mbv = getMboValue();
        // The shown value is the personid found through the PLUSGAGREEDBY relationship, not a
        // stored copy.
        mbv.setValue(mbv.getMbo().getString("PLUSGAGREEDBY.personid"), 11L);
    }

    public void action()
        throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote set = getMboSet();
        MboRemote agreeby = null;
        // An empty value or no matching person counts as "not agreed": the id, name and date are
        // cleared, and the lock is set false and made read-only.
        if(getMboValue().isNull() || set.isEmpty())
        {
            mbo.setValueNull("plusgagreedby", 11L);
            mbo.setValueNull("plusgagreedbyname", 11L);
            mbo.setValueNull("plusgactagreeddate", 11L);
            mbo.setValue("plusglock", false, 11L);
            mbo.setFieldFlag("plusglock", READONLY, true);
        } else
        {
            // The date is stamped only on a real user change, so revalidating an unchanged value
            // keeps the original agreement date.
            if(!getMboValue().isNull() && getMboValue().isModified())
            {
                mbo.setValue("plusgactagreeddate", MXServer.getMXServer().getDate(), 11L);
                mbo.setFieldFlag("plusglock", READONLY, false);
            }
            // The first record of the lookup set gives the person whose id and display name are
            // copied.
            agreeby = set.getMbo(0);
            mbo.setValue("plusgagreedby", agreeby.getString("personid"), NOACCESSCHECK);
            mbo.setValue("plusgagreedbyname", agreeby.getString("displayname"), 11L);
            super.action();
        }
    }
}
