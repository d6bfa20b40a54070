/*
 * Remote interface of the drilling completion set; it adds no methods.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGDrillingCompletionSetRemote extends MboSetRemote
{

}
