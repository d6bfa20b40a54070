/*
 * Remote interface for the custom work order; it adds no methods to PlusGWORemote.
 */
package fpcc.app.workorder;

import psdi.plusg.app.workorder.PlusGWORemote;

public interface CustPlusGWORemote extends PlusGWORemote{

}
