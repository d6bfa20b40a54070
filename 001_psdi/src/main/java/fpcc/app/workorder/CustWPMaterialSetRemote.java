/*
 * Remote set interface extending WPMaterialSetRemote; it declares no methods of its own.
 */
package fpcc.app.workorder;

import psdi.app.workorder.WPMaterialSetRemote;

public interface CustWPMaterialSetRemote extends WPMaterialSetRemote {

}
