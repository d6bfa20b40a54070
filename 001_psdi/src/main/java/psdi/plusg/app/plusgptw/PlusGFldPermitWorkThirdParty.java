package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Base field class for Permit to Work third party involved
 */
public class PlusGFldPermitWorkThirdParty extends MboValueAdapter
{
	public PlusGFldPermitWorkThirdParty(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	//recalc company required
	public void action() throws MXException, RemoteException
	{
		super.action();

		// Company is required exactly while the flag is true.
		setSiteCheckedByRequired();
	}

	public void init() throws MXException, RemoteException
	{
		super.init();

		// Also runs on load, so existing records get the same flag as after an edit.
		setSiteCheckedByRequired();
	}

	//company is required when a third party is involved
	protected void setSiteCheckedByRequired() throws MXException
	{
		mboValue.getMbo().setFieldFlag("company", MboConstants.REQUIRED, mboValue.getBoolean()); 
	}
}
