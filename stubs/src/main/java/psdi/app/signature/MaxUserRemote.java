/*
 * Stand-in for the maintenance host's remote interface of a user record (MAXUSER).
 */
package psdi.app.signature;

import psdi.mbo.MboRemote;

public interface MaxUserRemote extends MboRemote
{
}
