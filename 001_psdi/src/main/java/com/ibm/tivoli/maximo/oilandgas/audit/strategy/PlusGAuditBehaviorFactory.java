/*
 * Maps an audit status to the behavior object that decides which attributes are read-only and
 * whether the record may change. Matching ignores case. INACTIVE, SUBMITTED and ENTRY share the
 * inactive behavior, while COMP, INPRG and DRAFT each get their own. Any other value, including
 * null, gets the default behavior. Each behavior is created on first request and then reused by
 * this factory instance.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGAuditBehaviorFactory extends PlusGMboBehaviorFactory
{

	/**
	 * Lazily filled caches, one per behavior kind, held per factory instance.
	 */
	private PlusGIMboBehavior inactiveBehavior = null;
	private PlusGIMboBehavior inProgressBehavior = null;
	private PlusGIMboBehavior completedBehavior = null;
	private PlusGIMboBehavior draftBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;

	public PlusGIMboBehavior getInstance(String status)
	{
		PlusGIMboBehavior mboBehavior = null;

		// Example: "comp" matches COMP and returns the completed behavior, while "CLOSED" matches
		// nothing and falls through to the default.
		if ("INACTIVE".equalsIgnoreCase(status)
				|| "SUBMITTED".equalsIgnoreCase(status)
				|| "ENTRY".equalsIgnoreCase(status))
		{
			mboBehavior = getInactiveBehavior();
		}
		else
			if ("COMP".equalsIgnoreCase(status))
			{
				mboBehavior = getCompletedBehavior();
			}
			else
				if ("INPRG".equalsIgnoreCase(status))
				{
					mboBehavior = getInProgressBehavior();
				}
				else
					if ("DRAFT".equalsIgnoreCase(status))
					{
						mboBehavior = getDraftBehavior();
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
			inactiveBehavior = new PlusGAuditInactiveBehavior();
		}
		return inactiveBehavior;
	}

	private PlusGIMboBehavior getCompletedBehavior()
	{
		if (completedBehavior == null)
		{
			completedBehavior = new PlusGAuditCompletedBehavior();
		}
		return completedBehavior;
	}

	private PlusGIMboBehavior getInProgressBehavior()
	{
		if (inProgressBehavior == null)
		{
			inProgressBehavior = new PlusGAuditInProgressBehavior();
		}
		return inProgressBehavior;
	}

	private PlusGIMboBehavior getDraftBehavior()
	{
		if (draftBehavior == null)
		{
			draftBehavior = new PlusGAuditDraftBehavior();

		}
		return draftBehavior;
	}

	private PlusGIMboBehavior getDefaultBehavior()
	{
		if (defaultBehavior == null)
		{
			defaultBehavior = new PlusGAuditDefaultBehavior();

		}
		return defaultBehavior;
	}

}
