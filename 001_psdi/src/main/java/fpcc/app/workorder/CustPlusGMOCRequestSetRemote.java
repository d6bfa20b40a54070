/*
 * Remote interface for the custom MOC request set; it adds no methods.
 */
package fpcc.app.workorder;

import psdi.plusg.app.workorder.PlusGMOCRequestSetRemote;

public interface CustPlusGMOCRequestSetRemote extends PlusGMOCRequestSetRemote{

}
