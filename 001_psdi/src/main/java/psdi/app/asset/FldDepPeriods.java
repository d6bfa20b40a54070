/*
 * Rejects a period count of zero or less, while a null value passes. The error names the column
 * title and the entered number, so 0 or -3 fail and 1 passes.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldDepPeriods extends MboValueAdapter {
	
	public FldDepPeriods(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
	}
	
	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		if(!getMboValue().isNull() && getMboValue().getInt()<=0) {
            throw new MXApplicationException("system", "notvalid",
            		new Object[] { getMboValue().getColumnTitle() , getMboValue().getInt()});
        }
	}
}
