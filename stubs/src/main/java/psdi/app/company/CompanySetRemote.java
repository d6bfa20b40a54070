/*
 * Stand-in for the maintenance host's remote interface of a set of company records.
 */
package psdi.app.company;

import psdi.mbo.MboSetRemote;

public interface CompanySetRemote extends MboSetRemote
{
}
