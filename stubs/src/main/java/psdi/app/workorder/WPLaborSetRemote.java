/*
 * Stand-in for the maintenance host's remote interface of a set of planned labor records of a work order.
 */
package psdi.app.workorder;

import psdi.mbo.MboSetRemote;

public interface WPLaborSetRemote extends MboSetRemote
{
}
