/*
 * Stand-in for the maintenance host's work-order assignment record (remote view).
 */
package psdi.app.workorder;

import psdi.mbo.MboRemote;

public interface AssignmentRemote extends MboRemote
{
}
