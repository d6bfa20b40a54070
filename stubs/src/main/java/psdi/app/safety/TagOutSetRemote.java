/*
 * Stand-in for the maintenance host's remote interface of a set of tag-out procedure records.
 */
package psdi.app.safety;

import psdi.mbo.MboSetRemote;

public interface TagOutSetRemote extends MboSetRemote
{
}
