/*
 * Plain remote set type for closure lists, with no members of its own.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGMOCClosureListSetRemote extends MboSetRemote {
}
