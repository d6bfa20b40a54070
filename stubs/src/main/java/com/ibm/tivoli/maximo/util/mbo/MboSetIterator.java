/*
 * Stand-in for the maintenance host's record iterator: the records of a set, from the first.
 * The host's errors reading the set come out as IllegalStateException.
 */
package com.ibm.tivoli.maximo.util.mbo;

import psdi.mbo.MboSetRemote;

public class MboSetIterator extends psdi.iface.mos.MboSetIterator
{
	public MboSetIterator(MboSetRemote set)
	{
		super(set);
	}
}
