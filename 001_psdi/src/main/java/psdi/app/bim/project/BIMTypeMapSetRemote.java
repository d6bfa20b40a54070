/*
 * Remote type for the type map set; it declares nothing of its own.
 */
package psdi.app.bim.project;

import psdi.mbo.MboSetRemote;

public interface BIMTypeMapSetRemote extends MboSetRemote {

}
