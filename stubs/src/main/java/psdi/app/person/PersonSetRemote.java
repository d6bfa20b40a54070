/*
 * Stand-in for the maintenance host's remote interface of a set of person records.
 */
package psdi.app.person;

import psdi.mbo.MboSetRemote;

public interface PersonSetRemote extends MboSetRemote
{
}
