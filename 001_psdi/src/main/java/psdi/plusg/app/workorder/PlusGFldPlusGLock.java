/*
 * Boolean lock flag. A null value starts as false. On WORKORDER records whose set belongs to an
 * application, the flag is made read-only when the set's canUpdateLock returns false.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldPlusGLock extends MboValueAdapter
{

    public PlusGFldPlusGLock(MboValue mbv)
    {
        super(mbv);
    }

    public void initValue()
        throws MXException, RemoteException
    {
        if (getMboValue().isNull())
            getMboValue().setValue(false, 11L);
    }
    
    public void init()
        throws MXException, RemoteException
    {
		// The name check guards the casts to PlusGWO and PlusGWOSet; a set with no application
		// skips the permission check entirely.
		if(getMboValue().getMbo().getName().equals("WORKORDER"))
		{
			PlusGWO wo = (PlusGWO)getMboValue().getMbo();
			PlusGWOSet woSet = (PlusGWOSet)wo.getThisMboSet();
			{
				if(woSet.getApp() != null)
				{
					boolean canDoLock = woSet.canUpdateLock();
					if(!canDoLock)
						wo.setFieldFlag("PLUSGLOCK", READONLY, true);
				}
			}	
		}
    }
}
