/*
 * Empty remote interface that adds no methods to WPMaterialRemote.
 */
package cpc.app.workorder;

import psdi.app.workorder.WPMaterialRemote;

public interface CustWPMaterialRemote extends WPMaterialRemote {

}
