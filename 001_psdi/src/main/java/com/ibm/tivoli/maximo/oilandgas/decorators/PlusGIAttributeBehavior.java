package com.ibm.tivoli.maximo.oilandgas.decorators;

/**
 * Interface to handle the behaviors on attributes
 *
 */
public interface PlusGIAttributeBehavior
{
	/**
	 * Flags an attribute can carry, alone or together.
	 */
	public static enum Behaviors
	{
		EXTENSIBLE,
		NOT_DUPLICABLE
	}
	
	/**
	 * Add behavior to attribute
	 * @param extensible
	 */
	public void addBehavior(Behaviors extensible); 
	/**
	 * Remove behavior from attribute
	 * @param extensible
	 */
	public void removeBehavior(Behaviors extensible); 
	/**
	 * Check if behavior is set to attribute
	 * @param behavior
	 * @return indicator of set behaviour
	 */
	public boolean isAttributeBehaviorSet(Behaviors behavior); 
}
