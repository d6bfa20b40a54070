package com.ibm.tivoli.maximo.oilandgas.decorators;

import java.util.HashSet;
import java.util.Set;

/**
 * Class to handle the behaviors on attributes
 *
 */
public class PlusGAttributeBehavior implements PlusGIAttributeBehavior
{
	/**
	 * A set, so adding a behavior twice keeps one entry and removing one that is absent does
	 * nothing.
	 */
	protected Set<Behaviors> behaviors = new HashSet<Behaviors>();
	
	/**
	 * Add behavior 
	 * @param behavior
	 */
	@Override
	public void addBehavior(Behaviors behavior)
	{
		behaviors.add(behavior);
	}
	/**
	 * Remove behavior
	 * @param behavior
	 */
	@Override
	public void removeBehavior(Behaviors behavior)
	{
		behaviors.remove(behavior);
	}
	/**
	 * Check if behaviour is set
	 * @param behavior
	 * @return indicator of set behaviour
	 */
	@Override
	public boolean isAttributeBehaviorSet(Behaviors behavior)
	{
		return (behaviors.contains(behavior));
	}
}
