/*
 * Empty remote set interface, implemented by CustPlusGWOSet, that adds no methods.
 */
package cpc.app.workorder;

import psdi.plusg.app.workorder.PlusGWOSetRemote;

public interface CustPlusGWOSetRemote extends PlusGWOSetRemote {

}
