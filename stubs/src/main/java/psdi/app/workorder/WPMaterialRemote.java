/*
 * Stand-in for the maintenance host's remote interface of a planned material of a work order record.
 */
package psdi.app.workorder;

import psdi.mbo.MboRemote;

public interface WPMaterialRemote extends MboRemote
{
}
