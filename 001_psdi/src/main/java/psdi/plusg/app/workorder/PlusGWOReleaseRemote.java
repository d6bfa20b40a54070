/*
 * Remote interface for the work order release, with no added methods.
 */
package psdi.plusg.app.workorder;

import psdi.app.workorder.WOReleaseRemote;

public interface PlusGWOReleaseRemote extends WOReleaseRemote {

}
