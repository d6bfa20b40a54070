/*
 * Runs the start-up license steps in a fixed order: launcher initialization, IloJIDE registration,
 * then the JViews unlock.
 */
package ilog.odm.studio;

import ilog.oplodm.service.IloOplOdmLauncherNoGUI;

public class IloODMStudioLicenseManager {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private IloODMStudioLicenseManager() {
	}
	
	public static void checkLicense() throws RuntimeException {
		IloOplOdmLauncherNoGUI.initialize();
		IloJIDE.register();
		IloStudioLicenseHelper.unlockJViews("ILOG ODM");
	}
}
