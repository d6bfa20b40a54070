/*
 * Stand-in for the maintenance host's remote interface of a set of person group records.
 */
package psdi.app.persongroup;

import psdi.mbo.MboSetRemote;

public interface PersonGroupSetRemote extends MboSetRemote
{
}
