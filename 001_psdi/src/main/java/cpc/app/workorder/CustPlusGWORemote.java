/*
 * Empty remote interface that adds no methods to PlusGWORemote.
 */
package cpc.app.workorder;

import psdi.plusg.app.workorder.PlusGWORemote;

public interface CustPlusGWORemote extends PlusGWORemote {

}
