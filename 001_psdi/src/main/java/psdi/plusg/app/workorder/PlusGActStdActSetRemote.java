/*
 * Remote interface for the standard action set; adds no methods.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGActStdActSetRemote extends MboSetRemote {

}
