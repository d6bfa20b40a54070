/*
 * Stand-in for the maintenance host's entry of labor by crew: the set of the work order assignments a crew's labor is entered for (WMASSIGNTMP).
 */
package com.ibm.tivoli.maximo.amcrew.app.labor;

import psdi.mbo.MboSetRemote;

public interface WMAssignTmpSetRemote extends MboSetRemote
{
}
