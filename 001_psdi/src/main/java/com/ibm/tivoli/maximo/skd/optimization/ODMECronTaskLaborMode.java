/*
 * Sets the name to LABORMODE and then runs the inherited optimization flow unchanged;
 * sendODMEEmail only passes its arguments through to the parent.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;
import java.util.Date;

import javax.mail.MessagingException;

import psdi.util.MXException;

public class ODMECronTaskLaborMode extends ODMECronTask {

	@Override
	public void cronAction() {
		super.setODMEName("LABORMODE");		
		super.cronAction();
	}

	@Override
	public void sendODMEEmail(SKDProject project, Date startDate, Date endDate, boolean success) throws RemoteException, MXException, MessagingException {
      super.sendODMEEmail(project, startDate, endDate, success);
	}
	
}
