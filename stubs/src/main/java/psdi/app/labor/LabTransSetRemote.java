/*
 * Stand-in for the maintenance host's remote interface of a set of labor transactions (LABTRANS).
 */
package psdi.app.labor;

import psdi.mbo.MboSetRemote;

public interface LabTransSetRemote extends MboSetRemote
{
}
