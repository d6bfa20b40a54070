/*
 * Stand-in for the maintenance host's remote interface of a set of purchase contract (PURCHVIEW) records.
 */
package psdi.app.contract.purch;

import psdi.mbo.MboSetRemote;

public interface PurchViewSetRemote extends MboSetRemote
{
}
