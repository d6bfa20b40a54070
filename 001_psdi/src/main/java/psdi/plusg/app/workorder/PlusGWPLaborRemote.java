/*
 * Remote interface for plan labor rows; it declares no extra members.
 */
package psdi.plusg.app.workorder;

import psdi.app.workorder.WPLaborRemote;

public interface PlusGWPLaborRemote extends WPLaborRemote {
}
