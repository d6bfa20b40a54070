/*
 * Synonym-domain field that asks the owning record to refresh its safety observation type, both
 * when the field is initialised and after each change. A PlusGTKTemplate is refreshed as a
 * template; any other record is cast to PlusGIncident.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class PlusGFldIncidentGroup extends SynonymDomain
{
	public PlusGFldIncidentGroup(MboValue mbo)
	{
		super(mbo);
	}
	
	public void init() throws MXException, RemoteException
	{
		super.init();
		
		if(getMboValue().getMbo() instanceof PlusGTKTemplate)
			((PlusGTKTemplate)getMboValue().getMbo()).initSafetyObsType();
		else
			((PlusGIncident)getMboValue().getMbo()).initSafetyObsType();		
	}
	
	public void action() throws MXException, RemoteException
	{		
		// The inherited action runs first, so the refresh sees the new group value.
		super.action();
		
		if(getMboValue().getMbo() instanceof PlusGTKTemplate)
			((PlusGTKTemplate)getMboValue().getMbo()).initSafetyObsType();	
		else
			((PlusGIncident)getMboValue().getMbo()).initSafetyObsType();		
	}		
}
