package com.ibm.tivoli.maximo.oilandgas.decorators;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior.Behaviors;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class to handle the behaviors on mbo
 *
 */
public class PlusGAttributeList implements PlusGIAttributeList 
{
	/**
	 * Keys are upper case, and every method upper-cases the name, so attribute names match
	 * regardless of case.
	 */
	protected Map<String, PlusGIAttributeBehavior> columns = new HashMap<String, PlusGIAttributeBehavior>();
	
	/**
	 * Add behavior to attribute
	 * @param attributeName
	 * @param behavior
	 */
	@Override
	public void addBehavior(String attributeName, Behaviors behavior)
	{
		attributeName = attributeName.toUpperCase();
		if (!columns.containsKey(attributeName))
		{
			PlusGIAttributeBehavior cbInstance = new PlusGAttributeBehavior();
			cbInstance.addBehavior(behavior);
			columns.put(attributeName, cbInstance);
		}
		else
		{
			columns.get(attributeName).addBehavior(behavior);
		}
	}
	/**
	 * Remove behavior from attribute
	 * @param attributeName
	 * @param behavior
	 */
	@Override
	public void removeBehavior(String attributeName, Behaviors behavior)
	{
		// The attribute must already have had a behavior added, because an unknown name has no
		// entry here.
		attributeName = attributeName.toUpperCase();
		columns.get(attributeName).removeBehavior(behavior);
	}
	/**
	 * Check if behavior is set to attribute
	 * @param attributeName
	 * @param behavior
	 * @return indicator of set behaviour
	 */
	@Override
	public boolean isAttributeBehaviorSet(String attributeName, Behaviors behavior)
	{
		PlusGIAttributeBehavior cBehavior = columns.get(attributeName.toUpperCase()); 
		// An attribute never added reports false for every behavior.
		return cBehavior != null ? cBehavior.isAttributeBehaviorSet(behavior) : false;
	}
	/**
	 * Get the attributes that have a behavior
	 * @param behavior
	 * @return The attributes with certain behavior
	 */
	@Override
	public Set<String> getAttributesByBehavior(Behaviors behavior)
	{
		// Returns a new set of upper-case names, empty when no attribute has the behavior. An
		// attribute whose last behavior was removed stays in the map but is not returned.
		Set<String> columnNames = new HashSet<String>();
		
		for (String columnName : columns.keySet())
		{
			if (isAttributeBehaviorSet(columnName, behavior))
			{
				columnNames.add(columnName);
			}
		}
		
		return columnNames;
	}
}
