/*
 * Remote type for the type map list set; it declares nothing of its own.
 */
package psdi.app.bim.project;

import psdi.mbo.MboSetRemote;

public interface BIMTypeMapListSetRemote extends MboSetRemote {

}
