/*
 * Stand-in for the maintenance host's remote interface of a qualification record.
 */
package psdi.app.qual;

import psdi.mbo.MboRemote;

public interface QualRemote extends MboRemote
{
}
