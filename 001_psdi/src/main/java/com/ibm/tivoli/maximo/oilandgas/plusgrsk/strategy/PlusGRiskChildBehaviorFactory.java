/*
 * Maps a status to one of two behavior objects. ACTIVE, INACTIVE or COMP, in any letter case, give
 * the inactive behavior; any other value, including null, gives the default behavior. Each
 * behavior is created on first request and then reused by this factory instance.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgrsk.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGRiskChildBehaviorFactory extends PlusGMboBehaviorFactory
{

	private PlusGIMboBehavior inactiveBehavior=null;
	private PlusGIMboBehavior defaultBehavior=null;
	
		
	public PlusGRiskChildBehaviorFactory()
	{
		super();
	}
	
	public PlusGIMboBehavior getInstance(String status)
	{
        PlusGIMboBehavior behavior=null;
        
		// For example, "Comp" selects the inactive behavior and "DRAFT" selects the default.
		if ("ACTIVE".equalsIgnoreCase(status) ||
		"INACTIVE".equalsIgnoreCase(status) ||
		"COMP".equalsIgnoreCase(status) 
		)
		{
			behavior= getInactiveBehavior();
		}
		else{
			behavior=getDefaultBehavior();
		}
		return behavior;
		
	}

	
	private PlusGIMboBehavior getInactiveBehavior()
	{
		if (inactiveBehavior==null)
		{
			inactiveBehavior= new PlusGRiskChildInactiveBehavior();
		}
		return inactiveBehavior;
	}
	
	private PlusGIMboBehavior getDefaultBehavior()
	{
		if (defaultBehavior==null)
		{
			defaultBehavior= new PlusGRiskChildDefaultBehavior();
		}
		return defaultBehavior;
	}
	
}
