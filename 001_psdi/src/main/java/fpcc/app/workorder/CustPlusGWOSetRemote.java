/*
 * Remote interface for CustPlusGWOSet; it adds nothing to PlusGWOSetRemote.
 */
package fpcc.app.workorder;

import psdi.plusg.app.workorder.PlusGWOSetRemote;

public interface CustPlusGWOSetRemote extends PlusGWOSetRemote {

}
