/*
 * Stand-in for the maintenance host's entry of labor by crew: the set of the crew tools of a work order (AMCREWWOTL).
 */
package com.ibm.tivoli.maximo.amcrew.app.labor;

import psdi.mbo.MboSetRemote;

public interface AMCrewWoTlSetRemote extends MboSetRemote
{
}
