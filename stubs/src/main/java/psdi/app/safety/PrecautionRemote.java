/*
 * Stand-in for the maintenance host's remote interface of a safety precaution (PRECAUTION).
 */
package psdi.app.safety;

import psdi.mbo.MboRemote;

public interface PrecautionRemote extends MboRemote
{
}
