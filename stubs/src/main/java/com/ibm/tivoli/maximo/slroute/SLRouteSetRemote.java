/*
 * Stand-in for the maintenance host's route service: a set of route records (SLROUTE).
 */
package com.ibm.tivoli.maximo.slroute;

import psdi.mbo.MboSetRemote;

public interface SLRouteSetRemote extends MboSetRemote
{
}
