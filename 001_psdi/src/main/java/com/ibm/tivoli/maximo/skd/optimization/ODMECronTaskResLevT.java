/*
 * Sets the name to RESLEV and then defers to ODMECronTaskT, which runs the optimization only for
 * an async or due one-time scenario; email behaviour is inherited unchanged.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;
import java.util.Date;

import javax.mail.MessagingException;

import psdi.util.MXException;

public class ODMECronTaskResLevT extends ODMECronTaskT {

	@Override
	public void cronAction() {
		super.setODMEName("RESLEV");		
		super.cronAction();
	}

	@Override
	public void sendODMEEmail(SKDProject project, Date startDate, Date endDate, boolean success) throws RemoteException, MXException, MessagingException {
      super.sendODMEEmail(project, startDate, endDate, success);
	}
	
}
