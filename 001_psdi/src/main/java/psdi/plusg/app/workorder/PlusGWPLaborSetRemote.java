/*
 * Remote interface for the plan labor set; it adds no members.
 */
package psdi.plusg.app.workorder;

import psdi.app.workorder.WPLaborSetRemote;

public interface PlusGWPLaborSetRemote extends WPLaborSetRemote{
}
