/*
 * Recomputes F_COSTNUM on a service request from the F_TACASE and F_CAPCASE flags. With only
 * F_TACASE set, it becomes "FM00" plus F_COSTCENTER. With F_CAPCASE set, it becomes a single
 * space. With neither flag set, it becomes a space and is then locked read-only.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldCostNum extends MboValueAdapter {

	/** Creates a new instance of FldCostNum */

	public FldCostNum(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException  {
		getMboValue().getMbo();
		SRRemote sr = (SRRemote)super.getMboValue().getMbo();
		
		// 税抜き
		if(sr.getBoolean("F_TACASE")){
			sr.setFieldFlag("F_COSTNUM", Mbo.READONLY, false);
			sr.setValue("F_COSTNUM", "FM00"+sr.getString("F_COSTCENTER"));
		}
		
		// 資本
		if(sr.getBoolean("F_CAPCASE")){
			sr.setFieldFlag("F_COSTNUM", Mbo.READONLY, false);
			sr.setValue("F_COSTNUM", " ");			
		}
		
		if(sr.getBoolean("F_TACASE")&sr.getBoolean("F_CAPCASE")){
			
			sr.setValue("F_COSTNUM", " ");			
		}
		
		// どちらでもない
		if( !sr.getBoolean("F_TACASE") & !sr.getBoolean("F_CAPCASE")){
			sr.setFieldFlag("F_COSTNUM", Mbo.READONLY, false);
			sr.setValue("F_COSTNUM", " ");			
			// The field is locked only after the write, because the write needs it unlocked.
			sr.setFieldFlag("F_COSTNUM", Mbo.READONLY,true);			

		}
		
	}
}
