/*
 * Stand-in for the maintenance host's expression engine: an arithmetic formula evaluated on a
 * record. Parsing, operators (+ - * / % ^, comparisons, && ||) and the built-in functions (IF,
 * NOT, ABS, ROUND, ...) are EvalEx's. A name reads, in this order: a variable of the context, the
 * object formula NAME of the record (exp$NAME), an attribute of the record, also through its
 * relationships (REL.ATTR): numbers as they are, dates as milliseconds, yes/no as 1 or 0, text as
 * its hash code (the text is kept among the calculated values). A quoted text in the formula is
 * its hash code the same way. A function of the EXPFUNCTION table (ExpFunctionCache) is the
 * project's class of it; FUNC$$REST calls the function FUNC under the name FUNC$$REST.
 */
package com.ibm.tivoli.maximo.expression;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class Expression
{
	public static final MXLogger EXPLOGGER = MXLoggerFactory.getLogger("maximo.expression");

	private static final Pattern TEXT = Pattern.compile("\"([^\"]*)\"");
	private static final String OBJECT_FORMULA = "EXP$";

	private final String formula;
	private final ExpressionContext<? extends MboRemote> variables;
	private final MathContext mathContext = MathContext.DECIMAL128;
	private final Map<String, Object> calculatedValue = new HashMap<String, Object>();
	private final Map<String, Double> cachedValues = new HashMap<String, Double>();
	private final Map<String, Exception> errorData = new HashMap<String, Exception>();
	private final Map<String, Object> metaData = new HashMap<String, Object>();
	private final com.udojava.evalex.Expression engine;
	private final List<String> names = new ArrayList<String>();
	private String attrFormulaAttrName;
	private boolean nullAsZero;

	public Expression(String formula, ExpressionContext<? extends MboRemote> variables)
	{
		this.formula = formula;
		this.variables = variables;
		StringBuffer text = new StringBuffer();
		Matcher m = TEXT.matcher(formula);
		while (m.find())
			m.appendReplacement(text, "(" + textCode(m.group(1)) + ")");
		m.appendTail(text);
		engine = new com.udojava.evalex.Expression(text.toString(), mathContext);
		engine.setVariableCharacters("_$.");
		try
		{
			for (Iterator<com.udojava.evalex.Expression.Token> it = engine.getExpressionTokenizer(); it.hasNext();)
			{
				com.udojava.evalex.Expression.Token token = it.next();
				String type = String.valueOf(token.type);
				if (type.equals("FUNCTION"))
					addFunction(token.surface);
				else if (type.equals("VARIABLE") && !names.contains(token.surface)
						&& !engine.getDeclaredVariables().contains(token.surface.toUpperCase()))
					names.add(token.surface);
			}
		}
		catch (com.udojava.evalex.Expression.ExpressionException e)
		{
			throw new ExpressionException("formula#invalidformula#" + e.getMessage());
		}
		for (String name : names)
			engine.setVariable(name, new com.udojava.evalex.Expression.LazyNumber()
			{
				public BigDecimal eval()
				{
					return valueOf(name);
				}

				public String getString()
				{
					return name;
				}
			});
	}

	/** A text as a number: its hash code, the text kept among the calculated values. */
	private long textCode(String text)
	{
		calculatedValue.put(String.valueOf(text.hashCode()), text);
		return text.hashCode();
	}

	/** The function of the EXPFUNCTION table that the name calls, unless EvalEx has it built in. */
	private void addFunction(String name)
	{
		int split = name.indexOf("$$");
		FunctionInfo info = ExpFunctionCache.getInstance().getFunction(split < 0 ? name : name.substring(0, split));
		if (info == null)
			return;
		LazyFunction function;
		try
		{
			Class<?> c = Class.forName(info.getClassName());
			try
			{
				Constructor<?> withInfo = c.getConstructor(FunctionInfo.class, Expression.class, String.class, int.class);
				function = (LazyFunction) withInfo.newInstance(info, this, name, info.getNumParams());
			}
			catch (NoSuchMethodException e)
			{
				function = (LazyFunction) c.getConstructor(Expression.class, String.class, int.class).newInstance(this, name,
						info.getNumParams());
			}
		}
		catch (InvocationTargetException e)
		{
			throw new ExpressionException("formula#invalidformula#" + e.getCause().getMessage());
		}
		catch (ReflectiveOperationException e)
		{
			throw new ExpressionException("formula#invalidformula#" + e.getMessage());
		}
		engine.addLazyFunction(new EngineFunction(function));
	}

	/** A function of the project's as EvalEx calls it. */
	private static final class EngineFunction implements com.udojava.evalex.LazyFunction
	{
		private final LazyFunction function;

		EngineFunction(LazyFunction function)
		{
			this.function = function;
		}

		public String getName()
		{
			return function.getName();
		}

		public int getNumParams()
		{
			return function.getNumParams();
		}

		public boolean numParamsVaries()
		{
			return function.getNumParams() < 0;
		}

		public boolean isBooleanFunction()
		{
			return false;
		}

		public com.udojava.evalex.Expression.LazyNumber lazyEval(List<com.udojava.evalex.Expression.LazyNumber> params)
		{
			List<LazyNumber> lazyParams = new ArrayList<LazyNumber>();
			for (com.udojava.evalex.Expression.LazyNumber p : params)
				lazyParams.add(p instanceof EngineNumber ? ((EngineNumber) p).number : new LazyNumber()
				{
					public BigDecimal eval()
					{
						return p.eval();
					}

					public Exception getError()
					{
						return null;
					}
				});
			return new EngineNumber(function.lazyEval(lazyParams));
		}
	}

	/** A function's result as EvalEx reads it. */
	private static final class EngineNumber implements com.udojava.evalex.Expression.LazyNumber
	{
		private final LazyNumber number;

		EngineNumber(LazyNumber number)
		{
			this.number = number;
		}

		public BigDecimal eval()
		{
			return number.eval();
		}

		public String getString()
		{
			BigDecimal value = number.eval();
			return value == null ? null : value.toPlainString();
		}
	}

	/** The value of a name of the formula (see the top). */
	private BigDecimal valueOf(String name)
	{
		Double var = variables.getVars().get(name);
		if (var != null)
			return new BigDecimal(var, mathContext);
		try
		{
			MboRemote mbo = variables.getMbo();
			if (name.toUpperCase().startsWith(OBJECT_FORMULA))
			{
				ObjectFormulaInfo info = ObjectFormulaCache.getInstance().getFormulas(mbo.getName(),
						name.substring(OBJECT_FORMULA.length()).toUpperCase());
				if (info == null)
					throw new ExpressionException("formula#invalidexp#" + name);
				Expression exp = new Expression(FormulaUtils.getObjectFormulaForMbo(mbo, info), variables);
				exp.nullAsZero = nullAsZero;
				return exp.eval();
			}
			String[] path = name.split("\\.");
			for (int i = 0; i < path.length - 1 && mbo != null; i++)
				mbo = mbo.getMboSet(path[i]).getMbo(0);
			String attribute = path[path.length - 1];
			if (mbo == null || mbo.isNull(attribute))
				return nullAsZero ? BigDecimal.ZERO : null;
			switch (mbo.getThisMboSet().getMboSetInfo().getMboValueInfo(attribute).getTypeAsInt())
			{
				case 3: case 4: case 5:
					return new BigDecimal(mbo.getDate(attribute).getTime(), mathContext);
				case 12:
					return mbo.getBoolean(attribute) ? BigDecimal.ONE : BigDecimal.ZERO;
				case 6: case 7: case 19:
					return new BigDecimal(mbo.getLong(attribute), mathContext);
				case 8: case 9: case 10: case 11:
					return new BigDecimal(mbo.getDouble(attribute), mathContext);
				default:
					return new BigDecimal(textCode(mbo.getString(attribute)), mathContext);
			}
		}
		catch (MXException | RemoteException e)
		{
			throw new ExpressionException(e.getMessage());
		}
	}

	/** The formula's value on the context's record; null when it has none (a null attribute). */
	public BigDecimal eval()
	{
		try
		{
			return engine.eval(false);
		}
		catch (com.udojava.evalex.Expression.ExpressionException | ArithmeticException | NumberFormatException e)
		{
			throw new ExpressionException("formula#invalidformula#" + e.getMessage());
		}
	}

	/** Evaluates once with null attributes read as 0: the formula's syntax and functions work. */
	public void validateEval()
	{
		nullAsZero = true;
		try
		{
			eval();
		}
		finally
		{
			nullAsZero = false;
		}
	}

	/** The attribute names of the formula (not variables, not object formulas), in upper case. */
	public Set<String> findAttributesInExpression()
	{
		Set<String> attributes = new LinkedHashSet<String>();
		for (String name : names)
			if (!variables.getVars().containsKey(name) && !name.toUpperCase().startsWith(OBJECT_FORMULA))
				attributes.add(name.toUpperCase());
		return attributes;
	}

	/** Every attribute and object formula that the formula names exists, else formula#invalidexp#NAME. */
	public void validateAttributesInExpression() throws MXException, RemoteException
	{
		MboRemote mbo = variables.getMbo();
		for (String name : names)
		{
			if (variables.getVars().containsKey(name))
				continue;
			boolean valid;
			if (name.toUpperCase().startsWith(OBJECT_FORMULA))
				valid = ObjectFormulaCache.getInstance().getFormulas(mbo.getName(),
						name.substring(OBJECT_FORMULA.length()).toUpperCase()) != null;
			else
			{
				MboSetInfo info = mbo.getThisMboSet().getMboSetInfo();
				String[] path = name.split("\\.");
				for (int i = 0; i < path.length - 1 && info != null; i++)
				{
					RelationInfo rel = info.getRelationInfo(path[i]);
					info = rel == null ? null : MXServer.getMXServer().getMaximoDD().getMboSetInfo(rel.getDest());
				}
				MboValueInfo mvi = info == null ? null : info.getMboValueInfo(path[path.length - 1]);
				valid = mvi != null;
			}
			if (!valid)
				throw new ExpressionException("formula#invalidexp#" + name);
		}
	}

	/** Whether the formula is to run; an expression class of the EXPFUNCTION kind may say not. */
	public boolean shouldEval()
	{
		return true;
	}

	public String getFormula()
	{
		return formula;
	}

	public ExpressionContext<? extends MboRemote> getVariables()
	{
		return variables;
	}

	public MathContext getMathContext()
	{
		return mathContext;
	}

	/** Texts by the plain text of their hash code. */
	public Map<String, Object> getCalculatedValue()
	{
		return calculatedValue;
	}

	public Object getCalculatedValue(long key)
	{
		return calculatedValue.get(String.valueOf(key));
	}

	public Double getCachedValue(String key)
	{
		return cachedValues.get(key);
	}

	public void cacheValue(String key, Double value)
	{
		cachedValues.put(key, value);
	}

	public boolean hasCachedValue(String key)
	{
		return cachedValues.containsKey(key);
	}

	public void setErrorData(String key, Exception e)
	{
		errorData.put(key, e);
	}

	public void setAttrFormulaAttrName(String attrFormulaAttrName)
	{
		this.attrFormulaAttrName = attrFormulaAttrName;
	}

	public void setMetaData(String key, Object value)
	{
		metaData.put(key, value);
	}

	public Object getMetaData(String key)
	{
		return metaData.get(key);
	}
}
