/*
 * Stand-in for the maintenance host's cron task instance record interface.
 */
package psdi.app.system;

import psdi.mbo.MboRemote;

public interface CrontaskInstanceRemote extends MboRemote
{
}
