/*
 * Remote interface for CustPlusGMOCRequest; it adds nothing to PlusGMOCRequestRemote.
 */
package fpcc.app.workorder;

import psdi.plusg.app.workorder.PlusGMOCRequestRemote;

public interface CustPlusGMOCRequestRemote extends PlusGMOCRequestRemote {

}
