/*
 * Clears a tool transaction's F_TOOLNUM whenever its item number changes.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldToolTransItemnum extends psdi.app.tool.FldToolTransItemnum{ 
	public FldToolTransItemnum(MboValue mbv) throws MXException {
		super(mbv);
	}

	
	public void action ()
	    throws MXException, RemoteException
	{
		// F_TOOLNUM is cleared before the base action, so that action already sees it as null.
		getMboValue("F_TOOLNUM").setValueNull(11L);
		  super.action();
	}


}
