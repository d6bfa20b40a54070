/*
 * Stand-in for the maintenance host's remote interface of a purchase contract (PURCHVIEW) record.
 */
package psdi.app.contract.purch;

import psdi.mbo.MboRemote;

public interface PurchViewRemote extends MboRemote
{
}
