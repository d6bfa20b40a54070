/*
 * Stand-in for the maintenance host's entry of labor by crew: the set of the crew labor of a work order (AMCREWWOLAB).
 */
package com.ibm.tivoli.maximo.amcrew.app.labor;

import psdi.mbo.MboSetRemote;

public interface AMCrewWoLabSetRemote extends MboSetRemote
{
}
