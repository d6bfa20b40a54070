/*
 * Person-id field for ticket person attributes that keeps a paired display-name field in step. The
 * constructor borrows the name-field class's pairing table to find the partner attribute. For the
 * two approval pairs, it narrows the lookup list to flagged approvers and uses an
 * approval-specific error. On change, the action copies the matched person's id and display name
 * onto the ticket, or nulls both when the value is empty or no person matches.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXException;

public class PlusGFldTkPersonID extends FldPersonID
{
    public PlusGFldTkPersonID(MboValue mbv)
        throws RemoteException, MXException
    {
        super(mbv);
        String sAttr = getMboValue().getAttributeName();
        setLookupKeyMapInOrder(new String[] {
            sAttr
        }, new String[] {
            "personid"
        });
        // Built only to read its attribute pairing. For the id attribute PLUSGRCFAAPPBY, for
        // example, it returns PLUSGRCFAAPPBYNAME, which selects the first branch below.
        PlusGFldTkPersonName fld = new PlusGFldTkPersonName(getMboValue());
        String sPersonNameField = fld.relatedUnitField();
        if(sPersonNameField.equals("PLUSGRCFAAPPBYNAME"))
        {
            setListCriteria(PlusGUtil.mergeWhere(getListCriteria(), "plusgrcfaapprover = :yes"));
            setErrorMessage("plusgtk", "InvalidRCFAApproval");
        }
        else
            if(sPersonNameField.equals("PLUSGHFAPPBYNAME"))
            {
                setListCriteria(PlusGUtil.mergeWhere(getListCriteria(), "plusghfapprover = :yes"));
                setErrorMessage("plusgtk", "InvalidHFApproval");
            }
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote mboset = getMboSet();
        MboRemote mboOrg = null;
        String sAttr = getMboValue().getAttributeName();
        PlusGFldTkPersonName fld = new PlusGFldTkPersonName(getMboValue());
        String sPersonNameField = fld.relatedUnitField();
        if(getMboValue().isNull() || mboset.isEmpty())
        {
            mbo.setValueNull(sAttr, 11L);
            mbo.setValueNull(sPersonNameField, 11L);
        }
        else
        {
            // The first row of the related person set supplies both the id and the display name.
            mboOrg = mboset.getMbo(0);
            mbo.setValue(sAttr, mboOrg.getString("personid"), NOACCESSCHECK);
            mbo.setValue(sPersonNameField, mboOrg.getString("displayname"), 11L);
        }
    }
}
