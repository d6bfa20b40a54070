package psdi.app.workorder;

import psdi.mbo.MboRemote;

/**
 * An assignment of the work manager's view.
 */
public interface WMAssignmentRemote extends MboRemote
{
}
