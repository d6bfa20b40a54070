/*
 * Person field for a solution's originator that copies the chosen person's details onto the
 * record. It writes the id, display name, primary phone and email, and additional contact details.
 * It also writes the organisation and site derived from the default site of the person's user
 * record. Clearing the field, or a value that matches no person, nulls all eight originator fields
 * together, so no detail of a previous person is left behind.
 */
package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldOriginator extends FldPersonID
{
    public PlusGFldOriginator(MboValue mbv) throws MXException {
        super(mbv);
    }

    public void action() throws MXException, RemoteException {
        super.action();
        MboRemote mbo = (MboRemote)this.getMboValue().getMbo();
        // This is the person set related through the field's domain; its first row is taken as the
        // chosen person.
        MboSetRemote mboSet = this.getMboSet();
        MboRemote person = null;
        MboSetRemote siteSet = null;
        String phone = "";
        String email = "";
        String orgID = null;
        String siteID = null;
        if (!this.getMboValue().isNull() && !mboSet.isEmpty()) {
            person = mboSet.getMbo(0);
            siteSet = mboSet.getMbo(0).getMboSet("PHONE");
            // Each related set is narrowed to primary entries; an empty set leaves phone or email
            // as an empty string rather than null.
            siteSet.setWhere("ISPRIMARY=:yes");
            phone = siteSet.isEmpty() ? "" : siteSet.getMbo(0).getString("phonenum");
            siteSet = mboSet.getMbo(0).getMboSet("EMAIL");
            siteSet.setWhere("ISPRIMARY=:yes");
            email = siteSet.isEmpty() ? "" : siteSet.getMbo(0).getString("emailaddress");
            siteSet = person.getMboSet("USER");
            // A person with no user record leaves siteID and orgID null, and those nulls are
            // written to the organisation and site fields below.
            MboRemote userMbo = siteSet.getMbo(0);
            if (userMbo != null) {
                siteID = userMbo.getString("defsite");
                // The organisation is looked up from the data dictionary by the user's default
                // site, so it belongs to the site written below.
                orgID = MXServer.getMXServer().getMaximoDD().getOrgId(siteID);
            }

            // Unlike the other writes, the person id uses NOACCESSCHECK, so this write skips the
            // field's access check.
            mbo.setValue("plusgsoloriginator", person.getString("personid"), NOACCESSCHECK);
            mbo.setValue("plusgorigname", person.getString("displayname"), 11L);
            mbo.setValue("plusgorigphone", phone, 11L);
            mbo.setValue("plusgorigemail", email, 11L);
            mbo.setValue("plusgaddcontactinf", person.getString("plusgaddcontactdet"), 11L);
            mbo.setValue("plusgorigorg", orgID, 11L);
            mbo.setValue("plusgorigsite", siteID, 11L);
            // Both site fields receive the same default site of the user.
            mbo.setValue("plusgoriginsite", siteID, 11L);
        } else {
            mbo.setValueNull("plusgsoloriginator", 11L);
            mbo.setValueNull("plusgorigname", 11L);
            mbo.setValueNull("plusgorigphone", 11L);
            mbo.setValueNull("plusgorigemail", 11L);
            mbo.setValueNull("plusgaddcontactinf", 11L);
            mbo.setValueNull("plusgorigorg", 11L);
            mbo.setValueNull("plusgorigsite", 11L);
            mbo.setValueNull("plusgoriginsite", 11L);
        }

    }
}
