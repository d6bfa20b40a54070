/*
 * Field action for STPLEAKNO. It copies TUBELNNO, STPLEAKLOC and VNDNO from the first active leak
 * record with that number onto the current record, or blanks all three when the number is null or
 * empty. MXException and RemoteException pass through unchanged; any other exception is wrapped in
 * a RemoteException with its message.
 */
package fpcc.app.f_leak_repair;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldStpleakno extends MboValueAdapter{

	public FldStpleakno(MboValue mbv) {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();
			
		try{
			MboRemote oMbo = getMboValue().getMbo();
			String sStpLeakNO = oMbo.getString("STPLEAKNO");
			
			if(sStpLeakNO !=null && !sStpLeakNO.equalsIgnoreCase(""))
			{				
				CustF_Leak_Repair_MgrSetRemote oLeak_01SetRemote = (CustF_Leak_Repair_MgrSetRemote)oMbo.getMboSet("$GRASPING_LEAK_01", 
						"GRASPING_LEAK_01", " stpleakno='" + sStpLeakNO.replace("'", "''") + "' AND EnableMK='Y'");
				
				oLeak_01SetRemote.getApp();
				
				// With no active match the three fields keep whatever values they already held.
				if(oLeak_01SetRemote.count()>0)
				{

					CustF_Leak_Repair_MgrRemote tempLeak_01 = (CustF_Leak_Repair_MgrRemote)oLeak_01SetRemote.getMbo(0);
					String sTUBELNNO = tempLeak_01.getString("TUBELNNO");
					String sSTPLEAKLOC = tempLeak_01.getString("STPLEAKLOC");
					String sVNDNO = tempLeak_01.getString("VNDNO");

					oMbo.setValue("TUBELNNO", sTUBELNNO, MboConstants.NOACCESSCHECK);
					oMbo.setValue("STPLEAKLOC", sSTPLEAKLOC, MboConstants.NOACCESSCHECK);
					oMbo.setValue("VNDNO", sVNDNO, MboConstants.NOACCESSCHECK);
									
				}
			}
			else
			{
				// Empty strings are written so the copied fields follow an emptied STPLEAKNO.
				oMbo.setValue("TUBELNNO", "", MboConstants.NOACCESSCHECK);
				oMbo.setValue("STPLEAKLOC", "", MboConstants.NOACCESSCHECK);
				oMbo.setValue("VNDNO", "", MboConstants.NOACCESSCHECK);
						
			}
		}
		catch(Exception e)
        {
			if(e instanceof MXException)
				throw (MXException)e;
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			throw new RemoteException(e.getMessage(), e);
        }
	}
	

}
