/*
 * Holds the fields of one condition row as a cached object, identified by its unique id and
 * tenant. className is stored only for non-expression rows, so an expression condition reports a
 * null class name.
 */
package psdi.common.condition;

import psdi.util.CachedObject;
import psdi.util.logging.FixedLoggers;

/**
 * Object to hold classes in the condition table
 */
public class MaxConditionBase extends CachedObject implements FixedLoggers
{
	boolean isExpression = true;

	String strValue = null;

	String className = null;

	String conditionNum = null;

	/**
	 * Defaults to true; MaxConditionCache sets it from the row's nocaching column.
	 */
	boolean mboCachable= true;

	MaxConditionBase(String num, String clsName, String value, boolean isExp, int tenantId, long uniqueId)
	{
		isExpression = isExp;
		conditionNum = num;
		strValue = value;
		setID(uniqueId);
		setTenantId(tenantId);
		if (!isExp) {
			className = clsName;
		}
	}

	MaxConditionBase(String num, String exp, int tenantId, long uniqueId)
	{
		// Shortcut for an expression condition with no class.
		this(num, null, exp, true, tenantId, uniqueId);
	}

	public boolean isExpression()
	{
		return isExpression;
	}

	public String getConditionNum()
	{
		return conditionNum;
	}

	public String getClassName()
	{
		return className;
	}

	public String getExpression()
	{
		return strValue;
	}

	public void setMboCachable( boolean cachable )
	{
		mboCachable= cachable;
	}

	public boolean isMboCachable()
	{
		return mboCachable;
	}

	public String getCacheName()
	{
		return "BMX.MaxConditionCache.MAXCONDITION";
	}
	
}
