/*
 * Stand-in for the maintenance host's remote interface of a set of qualification records.
 */
package psdi.app.qual;

import psdi.mbo.MboSetRemote;

public interface QualSetRemote extends MboSetRemote
{
}
