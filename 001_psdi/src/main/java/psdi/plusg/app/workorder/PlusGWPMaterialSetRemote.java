/*
 * Remote interface for the plan material set; it declares no extra members.
 */
package psdi.plusg.app.workorder;

import psdi.app.workorder.WPMaterialSetRemote;

public interface PlusGWPMaterialSetRemote extends WPMaterialSetRemote {
	
}
