/*
 * Stand-in for the maintenance host's remote interface of a set of planned material of a work order records.
 */
package psdi.app.workorder;

import psdi.mbo.MboSetRemote;

public interface WPMaterialSetRemote extends MboSetRemote
{
}
