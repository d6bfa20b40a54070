/*
 * Marks JViews Charts and JViews Gantt as needing deployment licenses, with one static
 * IlvProductUtil call each.
 */
package ilog.odm.studio;

import ilog.views.util.IlvProductUtil;

public class IloStudioLicenseHelper {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	public static void unlockJViews(String productName) {
		IlvProductUtil.DeploymentLicenseRequired("JViews-Charts");
		IlvProductUtil.DeploymentLicenseRequired("JViews-Gantt");
	}
	
}
