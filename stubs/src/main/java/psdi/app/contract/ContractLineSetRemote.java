/*
 * Stand-in for the maintenance host's remote interface of a set of contract lines.
 */
package psdi.app.contract;

import psdi.mbo.MboSetRemote;

public interface ContractLineSetRemote extends MboSetRemote
{
}
