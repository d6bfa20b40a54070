/*
 * Stand-in for the maintenance host's remote interface of a set of planned service of a work order (WPSERVICE) records.
 */
package psdi.app.workorder;

import psdi.mbo.MboSetRemote;

public interface WPServiceSetRemote extends MboSetRemote
{
}
