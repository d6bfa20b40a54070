/*
 * Field for the agreed-by person looked up by display name. It checks the value against active
 * PERSON records with that display name. A valid change stamps the agreement date, unlocks
 * plusglock, and writes the person's id into both plusgagreedbyid and plusgagreedby. An empty
 * value clears those, clears the date, and sets the lock false and read-only.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldAgreedByName extends MAXTableDomain
{
    public PlusGFldAgreedByName(MboValue mbv)
        throws MXException, RemoteException
    {
        super(mbv);
        String attribute = getMboValue().getAttributeName();
        // The match is on the display name held in this attribute, and only persons whose status
        // maps to the internal ACTIVE value in PERSONSTATUS are allowed.
        setRelationship("PERSON", "displayname=:" + attribute + " and status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
        setErrorMessage("person", "InvalidPerson");
        // Picking from the lookup copies the person's displayname into plusgagreedbyname.
        setLookupKeyMapInOrder(new String[] {
            "plusgagreedbyname"
        }, new String[] {
            "displayname"
        });
    }

    public void initValue()
        throws MXException, RemoteException
    {
        MboValue mbv = getMboValue();
        // The shown name comes from the PLUSGAGREEDBY relationship; if no person matches, the raw
        // plusgagreedby value is shown instead.
        mbv.setValue(mbv.getMbo().getString("PLUSGAGREEDBY.displayname"), 11L);
        if(mbv.isNull())
        {
            mbv.setValue(mbv.getMbo().getString("plusgagreedby"), 11L);
            return;
        } else
        {
            return;
        }
    }

    public void action()
        throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote set = getMboSet();
        MboRemote agreeby = null;
        // An empty name or no active person with that name resets the agreement, just as the ID
        // field does.
        if(getMboValue().isNull() || set.isEmpty())
        {
            mbo.setValueNull("plusgagreedbyid", 11L);
            mbo.setValueNull("plusgagreedby", 11L);
            mbo.setValueNull("plusgactagreeddate", 11L);
            mbo.setValue("plusglock", false, 11L);
            mbo.setFieldFlag("plusglock", READONLY, true);
        } else
        {
            if(!getMboValue().isNull() && getMboValue().isModified())
            {
                mbo.setValue("plusgactagreeddate", MXServer.getMXServer().getDate(), 11L);
                mbo.setFieldFlag("plusglock", READONLY, false);
            }
            // If several active persons share a display name, the first record returned is the one
            // used.
            agreeby = set.getMbo(0);
            mbo.setValue("plusgagreedbyid", agreeby.getString("personid"), 11L);
            mbo.setValue("plusgagreedby", agreeby.getString("personid"), NOACCESSCHECK);
            super.action();
        }
    }
}
