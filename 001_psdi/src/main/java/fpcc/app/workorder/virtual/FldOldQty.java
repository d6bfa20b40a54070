/*
 * Keeps a virtual copy of the record's ITEMQTY. When the field is initialized, it takes ITEMQTY's
 * current string, and any change to it flags the whole record as modified.
 */
package fpcc.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldOldQty extends MboValueAdapter
{
    public FldOldQty(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    /* (non-Javadoc)
     * @see psdi.mbo.MboValueAdapter#initValue()
     */
    public void initValue() throws MXException, RemoteException
    {
        super.initValue();
        MboValue mbovalue = getMboValue();
        Mbo mbo = mbovalue.getMbo();
        mbovalue.setValue(mbo.getString("ITEMQTY"), 11L);
    }
    
    public void action() throws MXException, RemoteException
    {
        super.action();
        MboValue mbovalue = getMboValue();
        Mbo mbo = mbovalue.getMbo();
        // Marks the owning record as modified, so a change to this virtual field alone still
        // counts as a change to the record.
        mbo.setModified(true);
    }
}
