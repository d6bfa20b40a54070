/*
 * Represents one row of the condition table as a pointer to a cached MaxConditionBase, held in the
 * BMX.MaxConditionCache.MAXCONDITION repository under its unique id, so every getter reads through
 * getTypedReference. Evaluation and where-clause building are delegated to a CustomCondition.
 * Expression conditions share the cache's ExpressionCondition. Class conditions load their class
 * by name on first use and keep that instance.
 */
package psdi.common.condition;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.CachedObjectPointer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;

public class MaxCondition extends CachedObjectPointer implements FixedLoggers
{
	static final String CACHE_NAME= "BMX.MaxConditionCache.MAXCONDITION";

	CustomCondition conditionEvaluator= null;

	/**
	 * Sets only the id and, for expressions, the shared evaluator; MaxConditionCache calls it
	 * after adding the matching MaxConditionBase to the repository.
	 */
	MaxCondition(long id, boolean isExp)
	{
		super(id);
		if (isExp)
		{
			conditionEvaluator= MaxConditionCache.getExpressionEvaluator();
		}
	}

	public MaxCondition(String num, String clsName,
			String value, boolean isExp, int tenantId, long uniqueId)
	{
		this(uniqueId, isExp);
		// Sets the reference directly instead of resolving it from the repository; AlwaysTrue
		// builds its condition this way, with a null number, and then assigns its own evaluator.
		ref= new MaxConditionBase(num, clsName, value, isExp, tenantId, uniqueId);
	}

	public MaxCondition(String num, String exp, int tenantId, long uniqueId)
	{
		this(num, null, exp, true, tenantId, uniqueId);
	}

	public boolean isExpression()
	{
		return getTypedReference().isExpression();
	}

	public String getConditionNum()
	{
		return getTypedReference().getConditionNum();
	}

	public boolean evaluate(MboRemote mbo)
			throws MXException, RemoteException, RemoteException
	{
		// Defaults to logging failures and returning false.
		return evaluate(mbo, true);
	}

	public boolean evaluate(MboRemote mbo, boolean logExceptionOnly)
			throws MXException, RemoteException
	{
		// A class condition's evaluator is created by reflection from the class name. If that
		// fails, conditionClassError is thrown with the class name, wrapped for bidirectional text
		// when that is enabled, whatever logExceptionOnly says.
		if (conditionEvaluator == null)
		{
			try
			{
				conditionEvaluator= (CustomCondition) Class.forName(getClassName())
						.newInstance();
			}
			catch (Exception e)
			{
				// just throw error if it cant find the class.
				Object params[]=
				{ getClassName() };

				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(
							BidiUtils.processComplexexpression(getClassName(),
									"LTR", "JAVAPATH",
									mbo.getUserInfo().getLangCode()),
							mbo.getUserInfo().getLangCode());
				}

				throw new MXApplicationException("system", "conditionClassError",
						params);
			}
		}

		try
		{
			return conditionEvaluator.evaluateCondition(mbo, getExpression());
		}
		catch (MXException e)
		{
			// With logExceptionOnly set, an evaluator error is logged as conditionException with
			// the condition number and object name, and the condition counts as false; otherwise
			// the error is rethrown.
			if (logExceptionOnly)
			{
				EXCEPTIONLOGGER.error(new MXApplicationException("system",
						"conditionException",
						new String[]
				{ getConditionNum(), mbo.getName() }, e));
				return false;
			}
			else
			{
				throw e;
			}
		}
		catch (RemoteException e)
		{
			if (logExceptionOnly)
			{
				EXCEPTIONLOGGER.error(new MXApplicationException("system",
						"conditionException",
						new String[]
				{ getConditionNum(), mbo.getName() }, e));
				return false;
			}
			else
			{
				throw e;
			}
		}
	}

	public String toWhereClause(MboSetRemote msr) throws MXException,
			RemoteException
	{
		// Loads the evaluator the same way evaluate does, using the set's user language for the
		// error, so either call may come first.
		if (conditionEvaluator == null)
		{
			try
			{
				conditionEvaluator= (CustomCondition) Class.forName(getClassName())
						.newInstance();
			}
			catch (Exception e)
			{
				// just throw error if it cant find the class.
				Object params[]=
				{ getClassName() };

				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(
							BidiUtils.processComplexexpression(getClassName(),
									"LTR", "JAVAPATH",
									msr.getUserInfo().getLangCode()),
							msr.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("system", "conditionClassError",
						params);
			}
		}

		return conditionEvaluator.toWhereClause(getExpression(), msr);
	}

	public boolean isAlwaysTrue()
	{
		// True only once the evaluator is set and is AlwaysTrue, so a class condition that has not
		// yet been evaluated or turned into a where clause reports false.
		return (conditionEvaluator != null
				&& conditionEvaluator instanceof AlwaysTrue);
	}

	/**
	 * return true if list of conditions has one which is always true
	 */
	public static boolean isAlwaysTrue(ArrayList<MaxCondition> conditions)
	{
		// An empty list gives false.
		Iterator it= conditions.iterator();
		while (it.hasNext())
		{
			if (((MaxCondition) it.next()).isAlwaysTrue())
			{
				return true;
			}
		}
		return false;
	}

	/*
	 * Methods below because of caching
	 */

	public String getClassName()
	{
		return getTypedReference().getClassName();
	}

	public String getExpression()
	{
		return getTypedReference().getExpression();
	}

	public boolean isMboCachable()
	{
		return getTypedReference().isMboCachable();
	}

	public void setMboCachable( boolean cachable )
	{
		// Writes go through getTypedReferenceForSet, while reads go through getTypedReference.
		getTypedReferenceForSet().setMboCachable(cachable);
	}

	public MaxConditionBase getTypedReference()
	{
		return (MaxConditionBase) getReference(CACHE_NAME);
	}

	public MaxConditionBase getTypedReferenceForSet()
	{
		return (MaxConditionBase) getReferenceForSet(CACHE_NAME);
	}

	public String getCacheName()
	{
		return CACHE_NAME;
	}

}
