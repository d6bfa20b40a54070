/*
 * Set of shift log entries whose factory builds a PlusGShiftLogEntry for each row. setActionModify
 * switches the user-defined and fixed fields of every loaded entry between editable and read-only
 * together. canAdd refuses new entries. Both act only when the owner is a shift log, and both
 * consult its isMboInReadOnlyStatus.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGShiftLogEntrySet extends MboSet implements PlusGShiftLogEntrySetRemote
{
	public PlusGShiftLogEntrySet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGShiftLogEntry(ms);
	}
	
	public void setActionModify(boolean AddMode) throws MXException, RemoteException
	{
		MboRemote pmbo = this.getOwner();
		// Nothing changes when there is no shift log owner or the owner is in a read-only status,
		// so the flags set by each entry's init then stand.
		if(pmbo != null && pmbo instanceof PlusGShiftLogRemote && !((PlusGShiftLog)pmbo).isMboInReadOnlyStatus())
		{
		   PlusGShiftLogEntry entry = null;
			// Walks the entries by index until getMbo returns null past the last one.
			for(int i =0; (entry = (PlusGShiftLogEntry)this.getMbo(i)) != null; i++)
			{
				// User defined fields and the fixed fields are read only unless in add mode
				MboSetRemote udf_set = entry.getMboSet("$PLUSGSHFTLOGENTRY2_MAXATTRIBUTE", "MAXATTRIBUTE", "objectname = 'PLUSGSHFTLOGENTRY' and USERDEFINED = :yes");
				String[] udf_fields = new String[udf_set.count()];
				for(int j = 0; j < udf_set.count(); j++)
				{
					udf_fields[j] = udf_set.getMbo(j).getString("attributename");
				}
				String[] fixedFields = {"logtype","description", "description_longdescription", "hasld", "locationsid", "location", "assetid", "assetnum", 
				   "locationalias", "eventdate", "activityclass", "activitycode", "iadccode", "tubcomponent", "reasonpulled", "bitdullcode",
				   "feature", "featurelabel", "startfeaturelabel", "startmeasure", "startyoffset", "startyoffsetref", "startzoffset", "startzoffsetref",
				   "endfeaturelabel", "endmeasure", "endyoffset", "endyoffsetref", "endzoffset", "endzoffsetref" };       
				// AddMode true makes both groups editable; false makes both read-only.
				entry.setFieldFlag(udf_fields, READONLY, !AddMode);                          
				entry.setFieldFlag(fixedFields, READONLY, !AddMode);
			}
			
		}
	}
	
	public void canAdd() throws MXException
	{
		MboRemote parent = this.getOwner();
		if (parent != null && parent instanceof PlusGShiftLogRemote)
		{
			try
			{
				PlusGShiftLogRemote psdiLog = (PlusGShiftLogRemote)parent;
				// A read-only owner status blocks the add with shiftLogEntryNoAdd, passing the
				// status text, formatted for bidirectional display when bidi is enabled.
				if (psdiLog.isMboInReadOnlyStatus())
				{
					String[] args = new String[] { parent.getString("status") };
					if(BidiUtils.isBidiEnabled())
						args[0] = BidiUtils.buildAndPush(parent.getName(), "status", args[0], parent.getUserInfo().getLangCode());
					throw new MXApplicationException("plusglog", "shiftLogEntryNoAdd", args);
				}
			}
			catch (RemoteException re)
			{
				// canAdd may only throw MXException, so remote failures become the system
				// remoteexception message.
				throw new MXApplicationException("system", "remoteexception");
			}
		}
		// The base checks run only after the owner check has passed.
		super.canAdd();
		
	}
}
