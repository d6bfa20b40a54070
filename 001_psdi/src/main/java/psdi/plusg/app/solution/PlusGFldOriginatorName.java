/*
 * Lookup field holding an originator's display name. It validates a typed name against active
 * persons and shows the current originator's name when the record loads. On change it writes the
 * matching person's id and name back to the record. It fills no phone, email, organisation or
 * site, but it clears them when no person matches.
 */
package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldOriginatorName extends MAXTableDomain
{
    public PlusGFldOriginatorName(MboValue mbv) {
        super(mbv);
        String mv_SUPERVISOR = this.getMboValue().getAttributeName();
        // The relationship matches on display name and keeps only persons whose status maps to
        // ACTIVE in PERSONSTATUS. A name shared by several persons returns several rows.
        this.setRelationship("PERSON", "displayname=:" + mv_SUPERVISOR + " and status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
        this.setErrorMessage("person", "InvalidPerson");
        this.setLookupKeyMapInOrder(new String[]{mv_SUPERVISOR}, new String[]{"displayname"});
    }

    public void initValue() throws MXException, RemoteException {
        super.initValue();
        MboValue mv_NAME = this.getMboValue();
        // The name is read through the plusgsoloriginator relationship, so it shows the display
        // name of the person whose id is stored there.
        String fieldname = mv_NAME.getMbo().getString("plusgsoloriginator.displayname");
        mv_NAME.setValue(fieldname, 11L);
    }

    public void action() throws MXException, RemoteException {
        super.action();
        MboRemote mbo = this.getMboValue().getMbo();
        MboSetRemote mboSet = this.getMboSet();
        MboRemote person = null;
        if (!this.getMboValue().isNull() && !mboSet.isEmpty()) {
            // When several persons share the name, the first row is taken. Only id and name are
            // set here; the other originator fields keep their values.
            person = mboSet.getMbo(0);
            mbo.setValue("plusgsoloriginator", person.getString("personid"), NOACCESSCHECK);
            mbo.setValue("plusgorigname", person.getString("displayname"), 11L);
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
