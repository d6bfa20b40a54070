/*
 * Person field for reviewers and approvers under a bypass owner. A person is valid only if they
 * appear in the owner's valid-person query. The same person cannot be both reviewer and approver,
 * and cannot be listed twice in one list. checkMboSet does both jobs: its alreadyAssociated error
 * marks a found person in the valid-person set and a forbidden duplicate in the other two sets.
 * The lookup list comes from the owner's NOTSELECTEDREVAPPR relationship.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldByPassRevAppPerson extends FldPersonID
{
    public PlusGFldByPassRevAppPerson(MboValue mbv)
        throws MXException, RemoteException
    {
        super(mbv);
        setErrorMessage("system", "notvalid");
    }

    public void validate()
        throws MXException, RemoteException
    {
        super.validate();
        MboRemote mbo = mboValue.getMbo();
        MboRemote owner = mbo.getOwner();
        // The extra checks run only under a PlusGByPassRemote owner; otherwise only the parent
        // person validation applies.
        if(!(owner instanceof PlusGByPassRemote))
            return;
        if(!mboValue.isNull())
        {
            boolean matched = false;
            try
            {
                // The valid-person set is built from a where clause supplied by the owner.
                MboSetRemote ownerSet = owner.getMboSet("$VALID_PERSON", "PERSON", ((PlusGByPassRemote)owner).getReviewApproveValidPeopleWhereClause());
                // reset() drops records already fetched into the named set, so the scan below sees
                // the rows for the current where clause.
                ownerSet.reset();
                checkMboSet(ownerSet, mbo);
            }
            catch(MXException e)
            {
                // Here alreadyAssociated means the value was found among the valid persons. Any
                // other MXException leaves matched false and ends in the notvalid error.
                if(e.getErrorGroup().equals("plusgsystem") && e.getErrorKey().equals("alreadyAssociated"))
                    matched = true;
            }
            // Example: the owner's query returns persons A and B and the value is C. No record
            // matches, so checkMboSet returns normally, matched stays false, and notvalid is
            // thrown.
            if(!matched)
            {
                String args[] = {
                    mbo.getMboValueInfoStatic("personid").getTitle(), mboValue.getString(), owner.getMboValueInfoStatic("wonum").getTitle(), owner.getString("wonum")
                };
                if(BidiUtils.isBidiEnabled())
                {
                    args[0] = psdi.util.BidiUtils.buildAndPush(mbo.getName(), "personid", args[0], mbo.getUserInfo().getLangCode());
                    args[1] = psdi.util.BidiUtils.buildAndPush(mbo.getName(), "personid", args[1], mbo.getUserInfo().getLangCode());
                    args[2] = psdi.util.BidiUtils.buildAndPush(owner.getName(), "wonum", args[2], mbo.getUserInfo().getLangCode());
                    args[3] = psdi.util.BidiUtils.buildAndPush(owner.getName(), "wonum", args[3], mbo.getUserInfo().getLangCode());
                }
                throw new MXApplicationException("system", "notvalid", args);
            }
            MboSetRemote parentSet = null;
            // An approver is checked against the reviewer list and a reviewer against the approver
            // list. Any other record type stops after the valid-person check.
            if(mbo != null && (mbo instanceof PlusGByPassApprRemote))
                parentSet = owner.getMboSet("PLUSGBYPREV");
            else
            if(mbo != null && (mbo instanceof PlusGByPassRevRemote))
                parentSet = owner.getMboSet("PLUSGBYPAPPR");
            else
                return;
            // Example: approver value A while reviewer row A exists and is not marked for
            // deletion; checkMboSet throws alreadyAssociated, and here it reaches the caller.
            checkMboSet(parentSet, mbo);
            MboSetRemote thisSet = mbo.getThisMboSet();
            // Checking the record's own set catches the same person entered twice in one list; the
            // record itself is skipped by the identity test.
            checkMboSet(thisSet, mbo);
        }
    }

    protected void checkMboSet(MboSetRemote set, MboRemote testMbo)
        throws RemoteException, MXException
    {
        // Rows marked for deletion, the record under test and rows with an empty personid are
        // never matches.
        int recCount = set.count();
        for(int i = 0; i < recCount; i++)
        {
            MboRemote mbo = set.getMbo(i);
            String id = mbo.getString("personid");
            // The comparison is exact string equality between a row's personid and this field's
            // current value.
            if(!mbo.toBeDeleted() && mbo != testMbo && !PlusGUtil.isNull(id) && getMboValue().getString().equals(id))
            {
                String args[] = {
                    mbo.getMboValueInfoStatic("personid").getTitle(), mbo.getString("personid"), testMbo.getOwner().getMboValueInfoStatic("wonum").getTitle(), mbo.getOwner().getString("wonum")
                };
                if(BidiUtils.isBidiEnabled())
                {
                    args[0] = psdi.util.BidiUtils.buildAndPush(testMbo.getName(), "personid", args[0], testMbo.getUserInfo().getLangCode());
                    args[1] = psdi.util.BidiUtils.buildAndPush(testMbo.getName(), "personid", args[1], testMbo.getUserInfo().getLangCode());
                    args[2] = psdi.util.BidiUtils.buildAndPush(testMbo.getOwner().getName(), "wonum", args[2], testMbo.getUserInfo().getLangCode());
                    args[3] = psdi.util.BidiUtils.buildAndPush(testMbo.getOwner().getName(), "wonum", args[3], testMbo.getUserInfo().getLangCode());
                }
                throw new MXApplicationException("plusgsystem", "alreadyAssociated", args);
            }
        }
    }

    /**
     * The lookup offers the owner's NOTSELECTEDREVAPPR records rather than the parent's person
     * list.
     */
    public MboSetRemote getList()
        throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        MboRemote owner = mbo.getOwner();
        return owner.getMboSet("NOTSELECTEDREVAPPR");
    }
}
