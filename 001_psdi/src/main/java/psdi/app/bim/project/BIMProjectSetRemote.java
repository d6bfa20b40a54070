/*
 * Remote type for the project record set; it declares nothing of its own.
 */
package psdi.app.bim.project;

import psdi.mbo.MboSetRemote;

public interface BIMProjectSetRemote extends MboSetRemote {

}
