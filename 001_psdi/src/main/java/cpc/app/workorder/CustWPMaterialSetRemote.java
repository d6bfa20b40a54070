/*
 * Empty remote set interface that adds no methods to WPMaterialSetRemote.
 */
package cpc.app.workorder;

import psdi.app.workorder.WPMaterialSetRemote;

public interface CustWPMaterialSetRemote extends WPMaterialSetRemote {

}
