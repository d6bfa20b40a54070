/*
 * Stand-in for the maintenance host's iterable record set: a set's records in a for loop.
 */
package com.ibm.tivoli.maximo.util.mbo;

import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

public class IterableMboSet implements Iterable<MboRemote>
{
	private final MboSetRemote set;

	public IterableMboSet(MboSetRemote set)
	{
		this.set = set;
	}

	public Iterator<MboRemote> iterator()
	{
		return new MboSetIterator(set);
	}
}
