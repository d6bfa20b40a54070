package psdi.plusc.app.pluscds;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusCFldUpdateRequiredFlag extends MboValueAdapter
{

	public PlusCFldUpdateRequiredFlag(MboValue mbv) 
	{
		super (mbv); 
	}
		
	// following is used to set the REQUIRED flag on a calpoint/calfunction
	// if the DSPLANNUM is not Null then REQUIRED is false ie no DS required
	public void action() throws MXException, RemoteException
	{
		super.action();
		
		MboRemote mbo = getMboValue().getMbo();
		
		// Only points whose instrument owner is a calpoint or calfunction are updated; a null
		// owner is skipped.
		if (mbo instanceof PlusCWODSPointRemote)
		{
			PlusCWODSInstrRemote instr = (PlusCWODSInstrRemote) ((PlusCWODSPointRemote) mbo).getMyInstrOwner();
			if (instr != null && (instr.getBoolean("CALPOINT") || instr.getBoolean("CALFUNCTION")))
			{
				PlusCWODSPointRemote point = (PlusCWODSPointRemote) mbo;
				// Null or empty counts as cleared and is passed as true.
				boolean cleared = getMboValue().isNull() || getMboValue().getString().equals("");
				point.setDSRequiredStatus(cleared);
			}
		}

	}
 


}
