package psdi.common.condition;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Condition that always evaluates to true
 */
public class AlwaysTrue implements CustomCondition 
{
	static AlwaysTrue instance = new AlwaysTrue();
	/**
	 * Built on the first call to getAlwaysTrueCondition and shared by every later call.
	 */
	static MaxCondition cond = null;

	/**
	 * evaluate the condition. Should catch any exceptions and throw MXApplicationException
	 */
	public boolean evaluateCondition(MboRemote mbo,Object expression) throws MXException, RemoteException
	{
		return true;
	}

	/**
	 * turn the condition to a sql string to be used to query the database for objects
	 */
	public String toWhereClause(Object obj,MboSetRemote msr) throws MXException,RemoteException
	{
		// Matches every row.
		return "1=1";
	}
	
	/**
	 * get a condition that is always true
	 */
	public static MaxCondition getAlwaysTrueCondition()
	{
		if (cond == null) { 
			cond = new MaxCondition(null,"psdi.common.AlwaysTrue",null,false,0,0L);
			// Setting the evaluator directly means no class is loaded by name, and
			// MaxCondition.isAlwaysTrue recognises this condition.
			cond.conditionEvaluator = instance;
		}
		return cond;
	}
}
