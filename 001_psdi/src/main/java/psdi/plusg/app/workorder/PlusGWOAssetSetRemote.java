/*
 * Remote interface for the work order asset line set, with no added methods.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGWOAssetSetRemote extends MboSetRemote {
}
