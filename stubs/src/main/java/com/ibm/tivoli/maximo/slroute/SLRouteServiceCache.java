/*
 * Stand-in for the maintenance host's route service (SLROUTE): the data a route call reads once
 * and hands on to the calls it makes (nothing here reads it).
 */
package com.ibm.tivoli.maximo.slroute;

public class SLRouteServiceCache
{
}
