/*
 * Wraps the parent run in one-time rules based on the project's first PROJECTSCENARIO record. An
 * async scenario runs with data refresh turned off. Otherwise the run happens only once
 * oncedatetime has passed, with refresh taken from skdrefresh. After either run,
 * removeCronTaskInstance(true) is called on the project.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ODMECronTaskT extends ODMECronTask {

	@Override
	public void cronAction() {
		boolean refresh = true; 
		try {
			String[] projectAndScenario =super.getParam();
			SKDProject project = super.getProject(projectAndScenario);
			//check if project scenario is set and has async = true 
			MboRemote SKDProjectScenario = project.getMboSet("PROJECTSCENARIO").getMbo(0);
			
			Date currentDate = MXServer.getMXServer().getDate();
			// If there is no scenario record, or its oncedatetime is not yet past, this firing
			// does nothing.
			if (SKDProjectScenario != null) {
			  if (SKDProjectScenario.getBoolean("async")) {
				  // async is allowed to run only once
				  super.setRefreshSKDData(false);
				  super.cronAction();
				  // This is the project loaded at the start of this method, not the one the parent
				  // reloads during its run.
				  project.removeCronTaskInstance(true);
			  } else if (SKDProjectScenario.getDate("oncedatetime").before(currentDate)) {
				  //regular scheduled app only run once
				  refresh =  SKDProjectScenario.getBoolean("skdrefresh");
				  super.setRefreshSKDData(refresh);
				  super.cronAction();
				  project.removeCronTaskInstance(true);	  
			  }
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}
	
}
