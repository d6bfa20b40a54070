/*
 * Stand-in for the maintenance host's remote interface of a bulletin board message record.
 */
package psdi.app.bulletinboard;

import psdi.mbo.MboRemote;

public interface BBRemote extends MboRemote
{
}
