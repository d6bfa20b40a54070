/*
 * Set that creates PlusGWOSupRiskAssessment rows. It refuses new rows while the owner's status
 * translates to COMP or CLOSE, which is the same condition under which each row makes itself
 * read-only in init.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGWOSupRiskAssessmentSet extends PlusGBasicMboSet implements PlusGWOSupRiskAssessmentSetRemote
{

	public PlusGWOSupRiskAssessmentSet(MboServerInterface ms) 
		throws RemoteException 
		{
			super(ms);
		}
	
	/**
	 * Each row this set creates is a PlusGWOSupRiskAssessment.
	 */
	protected  Mbo getMboInstance(MboSet ms) 
		throws MXException, RemoteException
	{
		return (Mbo) new PlusGWOSupRiskAssessment(ms);
	}

	@Override
	public void canAdd() throws MXException
	{
		// The set must have an owner with a status attribute, because the status check reads it
		// before any other add rule runs.
		final MboRemote owner = getOwner();
        try
        {
        	final String wostatus = owner.getString("status");
        	if(getTranslator().toInternalString("WOSTATUS", wostatus, owner).equalsIgnoreCase("COMP") || getTranslator().toInternalString("WOSTATUS", wostatus, owner).equalsIgnoreCase("CLOSE"))
        	{
        		// The message parameters are the title of the wonum attribute and the status as it
        		// is displayed, for example that title followed by CLOSE.
        		final String[] parms = {owner.getMboValueInfoStatic("wonum").getTitle(),wostatus};
        		// With bidirectional text enabled, both parameters are wrapped for the owner's
        		// user language before the exception is built.
        		if(BidiUtils.isBidiEnabled())
        		{
        			parms[0] = BidiUtils.buildAndPush("", "", parms[0], owner.getUserInfo().getLangCode());
        			parms[1] = BidiUtils.buildAndPush(wostatus, owner.getUserInfo().getLangCode());
        		}
        		throw new MXApplicationException("plusgpertype", "cannotAddRecordStatus", parms);
        	}
        } catch (RemoteException e)
        {
        	throw new MXApplicationException("system", "remoteexception");
        }
		// The base add rules run only after the status check has passed.
		super.canAdd();
	}
}
