/*
 * Filters outbound location meter events. An update that touches none of the listed attributes
 * gets result code 2 instead of running through the parent's business rules.
 */
package psdi.plusg.iface.app.location;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.app.location.MoutOperLocProcess;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGLocMeterInterfaceProcessor extends MoutOperLocProcess 
{
	private final String[] MUST_CHANGE_BEFORE_SEND = 
		new String[] 
			{ 
				"location", 
				"metername", 

				"locationmeterid", 
				"siteid", 
				"active",
			};
		
	public PlusGLocMeterInterfaceProcessor() throws MXException,
			RemoteException {
		super();
	}

	@Override
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetailInfo,
			Map<String, Object> eventMap) throws MXException, RemoteException {
		
		this.INTEGRATIONLOGGER.debug("[PLUSGLOCMETERINTERFACE] Entering checkBusinessRules");
	
		// Records to be added and unmodified records skip the check and go straight to the parent.
		// An update that changes only an unlisted attribute returns 2 early, so the Leaving line
		// is not logged.
		if (mbo.isModified() && !mbo.toBeAdded()) 
		{
			boolean modified = false;
			for (int i = 0; (i < MUST_CHANGE_BEFORE_SEND.length) && (!modified); i++)
				if (mbo.isModified(MUST_CHANGE_BEFORE_SEND[i]))
					modified = true;
			// None of the relevant attributes changed: skip sending
			if (!modified)
				return 2;
		}
		
		this.INTEGRATIONLOGGER.debug("[PLUSGLOCMETERINTERFACE] Leaving checkBusinessRules");

		return super.checkBusinessRules(mbo, mosDetailInfo, eventMap);
	}
	
}
