/*
 * Remote interface for the custom PM set, adding nothing to its parent.
 */
package cpc.app.pm;

import psdi.plusc.app.pm.PlusCPMSetRemote;

public interface CustPMSetRemote extends PlusCPMSetRemote
{
}
