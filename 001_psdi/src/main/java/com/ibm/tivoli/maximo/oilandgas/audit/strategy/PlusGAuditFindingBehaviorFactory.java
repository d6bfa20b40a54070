/*
 * Chooses the behavior for an audit finding from a status string, ignoring case. INACTIVE,
 * SUBMITTED, ENTRY and COMP all get the locked inactive behavior. Every other value, null
 * included, gets the editable default. Each behavior is created on first use and then reused by
 * this factory instance.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGAuditFindingBehaviorFactory extends
    PlusGMboBehaviorFactory
{


	private PlusGIMboBehavior inactiveBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;

	public PlusGIMboBehavior getInstance(String status)
	{

		PlusGIMboBehavior mboBehavior = null;

		// Unlike the audit factory, COMP locks findings here, and INPRG and DRAFT have no separate
		// entry.
		if ("INACTIVE".equalsIgnoreCase(status)
				|| "SUBMITTED".equalsIgnoreCase(status)
				|| "ENTRY".equalsIgnoreCase(status)
				|| "COMP".equalsIgnoreCase(status))
		{
			mboBehavior = getInactiveBehavior();
		}
		else
		{
			mboBehavior = getDefaultBehavior();
		}

		return mboBehavior;

	}

	private PlusGIMboBehavior getInactiveBehavior()
	{
		if (inactiveBehavior == null)
		{
			inactiveBehavior = new PlusGAuditFindingInactiveBehavior();
		}
		
		return inactiveBehavior;
	}


	private PlusGIMboBehavior getDefaultBehavior()
	{
		if (defaultBehavior == null)
		{
			defaultBehavior = new PlusGAuditFindingDefaultBehavior();
		}

		return defaultBehavior;
	}

}
