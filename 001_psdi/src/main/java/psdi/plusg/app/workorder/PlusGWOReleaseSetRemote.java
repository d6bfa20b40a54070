/*
 * Remote interface for the release set; it adds nothing to WOReleaseSetRemote.
 */
package psdi.plusg.app.workorder;

import psdi.app.workorder.WOReleaseSetRemote;

public interface PlusGWOReleaseSetRemote extends WOReleaseSetRemote{

}
