/*
 * Stand-in for the maintenance host's route service: a route record (SLROUTE).
 */
package com.ibm.tivoli.maximo.slroute;

import psdi.mbo.MboRemote;

public interface SLRouteRemote extends MboRemote
{
}
