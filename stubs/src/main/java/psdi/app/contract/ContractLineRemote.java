/*
 * Stand-in for the maintenance host's remote interface of a contract line record (CONTRACTLINE).
 */
package psdi.app.contract;

import psdi.mbo.MboRemote;

public interface ContractLineRemote extends MboRemote
{
}
