/*
 * Stand-in for the maintenance host's remote interface of a set of planned service records of a work order (WPSERVICE).
 */
package psdi.app.workorder;

import psdi.mbo.MboSetRemote;

public interface WPServiceSetRemote extends MboSetRemote
{
}
