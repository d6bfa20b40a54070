/*
 * A table-domain field, tied to FAILURECODE through the relationship failurecode=:failurecode.
 * When a non-null code is set, action follows that relationship and adds a FAILURECODE row holding
 * the entered code if none exists yet. MXException and RemoteException are rethrown as they are.
 */
package cpc.app.f_failurelist;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldFailureListFailureCode extends MAXTableDomain {
	public FldFailureListFailureCode(MboValue mbv)
	{
		super(mbv);
		setRelationship("FAILURECODE", "failurecode=:failurecode");
		setErrorMessage("failure","invalidfailurecode");
	}

	@Override //待確認
	public void validate() throws MXException, RemoteException 
	{
		int length = 0;
		//判斷 更新或新增
		if(!(this.getMboValue().getMbo()).toBeAdded())
		{
		}
	}

	@Override
	public void action() throws MXException, RemoteException {
		if(!getMboValue().isNull())
		{
			CustF_Failurelist failureList = (CustF_Failurelist)getMboValue().getMbo();
			
			try
			{
				MboSetRemote failurecodeset = failureList.getMboSet("FAILURECODE");
				// An empty set means no FAILURECODE row matches the entered code, so the only case
				// that adds a row is a code not yet present.
				if(failurecodeset.isEmpty())
				{
					// Auto-key is switched off, so the new row's code comes from the entered value
					// and not from automatic numbering.
					failurecodeset.setAutoKeyFlag(false);
					MboRemote failurecode = failurecodeset.add();
					failurecode.setValue("FailureCode", getMboValue().getString(), 11L);
				}
			} catch (MXException e)
			{
				throw e;
			} catch (RemoteException e)
			{
				throw e;
			} catch (Exception e)
			{
				e.printStackTrace();
				throw (RuntimeException) e;
			}
			
		}
	}

	
}
