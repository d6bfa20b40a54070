/*
 * Field holding a PLUSGCFW number. Its lookup lists active records of this site, of this org with
 * no site, or with neither. A chosen record is accepted only if its site and org fit the record
 * being edited; otherwise the choice is rejected with a notvalid error naming the number.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldCFWNum extends MAXTableDomain
{
    public PlusGFldCFWNum(MboValue mbv)
        throws MXException, RemoteException
    {
        super(mbv);
        String attrName = getMboValue().getAttributeName();
        setRelationship("PLUSGCFW", (new StringBuilder()).append("cfwnum = :").append(attrName).toString());
        // List criteria are set only for a record that is not a zombie; a zombie keeps the plain
        // relationship.
        if(!getMboValue().getMbo().isZombie())
        {
            String cfwstatus = getTranslator().toExternalList("PLUSGCFWSTATUS", "ACTIVE");
            setListCriteria((new StringBuilder()).append("((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in (").append(cfwstatus).append(")").toString());
        }
        // A lookup choice copies the chosen cfwnum into plusgcfwnum.
        setLookupKeyMapInOrder(new String[] {
            "plusgcfwnum"
        }, new String[] {
            "cfwnum"
        });
    }

    public void setValueFromLookup(MboRemote cfw)
        throws MXException, RemoteException
    {
        String cfwSiteOrg[] = cfw.getSiteOrg();
        String cfwSite = cfwSiteOrg[0];
        String cfwOrg = cfwSiteOrg[1];
        String objectSiteOrg[] = getMboValue().getMbo().getSiteOrg();
        String objectOrg = objectSiteOrg[1];
        // Accepted if the picked record has no site, or the same site-org pair as this record, and
        // also has no org or the same org. Example: this record is [S1, O1]. A pick of [empty, O1]
        // is accepted, [empty, empty] is accepted, and [S2, O1] is rejected because the arrays
        // differ.
        if((cfwSite == null || cfwSite.equals("") || Arrays.equals(objectSiteOrg, cfwSiteOrg)) && (cfwOrg == null || cfwOrg.equals("") || cfwOrg.equals(objectOrg)))
        {
            super.setValueFromLookup(cfw);
        } else
        {
            // The error arguments are the cfwnum title and the raw cfwnum of the rejected record.
            String args[] = {
                cfw.getMboValueInfoStatic("cfwnum").getTitle(), cfw.getMboValueData("cfwnum").getData()
            };
            if(BidiUtils.isBidiEnabled())
            {
                args[0] = psdi.util.BidiUtils.buildAndPush("", "", args[0], cfw.getUserInfo().getLangCode());
                args[1] = psdi.util.BidiUtils.buildAndPush(cfw.getName(), "cfwnum", args[1], cfw.getUserInfo().getLangCode());
            }
            throw new MXApplicationException("system", "notvalid", args);
        }
    }
}
