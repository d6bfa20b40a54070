/*
 * Each time this field is initialised, the record that holds it is cast to a depreciation record
 * and its allocation targets are recalculated.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldSplitDepRemainingAlloc extends MboValueAdapter
{
	public FldSplitDepRemainingAlloc(MboValue mbv)
	{
		super(mbv);
	}

	public void init() throws MXException, RemoteException
	{
		super.init();
		((DepreciationRemote) getMboValue().getMbo()).recalcAllocTargetAssets();
	}
}
