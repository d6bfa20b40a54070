/*
 * Remote interface for the customized work-plan material; it adds no methods.
 */
package fpcc.app.workorder;

import psdi.app.workorder.WPMaterialRemote;

public interface CustWPMaterialRemote extends WPMaterialRemote {

}
