/*
 * Stand-in for the maintenance host's remote interface of a planned labor of a work order record.
 */
package psdi.app.workorder;

import psdi.mbo.MboRemote;

public interface WPLaborRemote extends MboRemote
{
}
