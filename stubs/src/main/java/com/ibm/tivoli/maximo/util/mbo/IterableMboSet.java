/*
 * Stand-in for the maintenance host's iterable record set: a set's records in a for loop. The set
 * has one iterator: iterator() gives it again, so a while loop over iterator().hasNext() and
 * iterator().next() walks the records once.
 */
package com.ibm.tivoli.maximo.util.mbo;

import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

public class IterableMboSet implements Iterable<MboRemote>
{
	private final MboSetRemote set;
	private Iterator<MboRemote> iterator;

	public IterableMboSet(MboSetRemote set)
	{
		this.set = set;
	}

	public Iterator<MboRemote> iterator()
	{
		if (iterator == null)
			iterator = new MboSetIterator(set);
		return iterator;
	}
}
