package com.ibm.tivoli.maximo.oilandgas.decorators;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior.Behaviors;

import java.util.Set;

/**
 * Interface to handle the behaviors on mbo
 *
 */
public interface PlusGIAttributeList 
{
	/**
	 * Add behavior to attribute
	 * @param attributeName
	 * @param behavior
	 */
	public void addBehavior(String attributeName, Behaviors behavior);
	/**
	 * Remove behavior from attribute
	 * @param attributeName
	 * @param behavior
	 */
	public void removeBehavior(String attributeName, Behaviors behavior);
	/**
	 * Check if behavior is set to attribute
	 * @param attributeName
	 * @param behavior
	 * @return indicator of set behaviour
	 */
	public boolean isAttributeBehaviorSet(String attributeName, Behaviors behavior);
	/**
	 * Get the attributes that have a behavior
	 * @param behavior
	 * @return The attributes with certain behavior
	 */
	public Set<String> getAttributesByBehavior(Behaviors behavior);
}
