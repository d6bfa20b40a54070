/*
 * Stand-in for the maintenance host's data restriction: a condition that limits the records of an
 * object that a security group sees.
 */
package psdi.mbo;

import psdi.common.condition.MaxCondition;

public class DataRestriction
{
	private final MaxCondition condition;

	public DataRestriction(MaxCondition condition)
	{
		this.condition = condition;
	}

	public MaxCondition getCondition()
	{
		return condition;
	}
}
