/*
 * Stand-in for the maintenance host's remote interface of a planned material record of a work order.
 */
package psdi.app.workorder;

import psdi.mbo.MboRemote;

public interface WPMaterialRemote extends MboRemote
{
}
