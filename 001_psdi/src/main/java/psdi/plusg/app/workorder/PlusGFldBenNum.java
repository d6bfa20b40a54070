/*
 * Benefit number field tied to plusgbenefitid. It offers only active benefits of this site, of
 * this org with no site, or with neither. It shows the bennum of the related benefit and clears
 * plusgbenefitid when the number is cleared. If a lookup fails, both values are restored.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusGFldBenNum extends MAXTableDomain
{

    public PlusGFldBenNum(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
        setRelationship("PLUSGBENEFIT", "plusgbenefitid = :plusgbenefitid");
        String status = getTranslator().toExternalList("PLUSGBENSTATUS", "ACTIVE");
        // The list allows three scopes: site-level (matching org and site), org-level (matching
        // org, site null) and global (both null). Status must be one of the external values for
        // ACTIVE.
        setListCriteria(new SqlFormat(mbv.getMbo(), "((orgid = :orgid and siteid = :siteid) or (orgid = :orgid and siteid is null) or (orgid is null and siteid is null)) and status in (" + status + ")").format());
        setLookupKeyMapInOrder(new String[] {
            "plusgbenefitid", "bennum"
        }, new String[] {
            "plusgbenefitid", "bennum"
        });
    }

    public void initValue()
        throws MXException, RemoteException
    {
        super.initValue();
        MboValue mbv = getMboValue();
        MboSetRemote benMSet = mbv.getMbo().getMboSet("PLUSGBENEFIT");
        // The shown number is taken from the first related PLUSGBENEFIT record; with none, the
        // value from super.initValue() is kept.
        MboRemote benMbo = benMSet.getMbo(0);
        if(benMbo != null)
            mbv.setValue(benMbo.getString("bennum"), 11L);
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboValue mbv = getMboValue();
        // Clearing the number also clears the stored benefit id, so the two never disagree.
        if(mbv.isNull())
            mbv.getMbo().setValueNull("plusgbenefitid");
    }

    public void setValueFromLookup(MboRemote mbo, long value)
        throws MXException, RemoteException
    {
        // Both values are checkpointed before the lookup writes them, because the lookup copies
        // plusgbenefitid and bennum together.
        getMboValue("plusgbenefitid").takeCheckpoint();
        getMboValue().takeCheckpoint();
        try
        {
            super.setValueFromLookup(mbo, value);
        }
        catch(MXException e)
        {
        	// On failure both values go back to their checkpoints before the error is rethrown, so
        	// no half-copied pair is left.
        	getMboValue("plusgbenefitid").rollbackToCheckpoint();
            getMboValue().rollbackToCheckpoint();
            throw e;
        }
    }
}
