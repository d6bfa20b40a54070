/*
 * Stand-in for the maintenance host's remote interface of a location system record (LOCSYSTEM).
 */
package psdi.app.location;

import psdi.mbo.MboRemote;

public interface LocSystemRemote extends MboRemote
{
}
