/*
 * Base for Expression functions whose results are memoized on the owning Expression. lazyEval
 * evaluates every argument at once and returns a LazyNumber that calls eval with those values when
 * asked. eval rebuilds funcKey from the Mbo and arguments, then returns the value cached under
 * that key, or null with hasCachedValue left false. funcKey, hasCachedValue and funcError are
 * per-instance state that each call overwrites, so callers read them right after eval.
 */
package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;

public abstract class Function extends LazyFunction
{
    /**
     * True only when the latest eval found an entry in the cache.
     */
    protected boolean hasCachedValue = false;
    protected String funcKey = null;
    /**
     * Holds the most recent error from an argument or from setFuncError. Nothing in this class
     * clears it.
     */
    protected Exception funcError = null;
    
    public Function(Expression exp, String name,
            int numParams)
    {
        super(exp, name, numParams);
    }
    
    /**
     * Arguments are evaluated eagerly and in order. When several fail, only the last error is kept
     * in funcError.
     */
    public LazyNumber lazyEval(List<LazyNumber> lazyParams)
    {
        final List<BigDecimal> params = new ArrayList<BigDecimal>();
        for (LazyNumber lazyParam : lazyParams)
        {
            BigDecimal bd = lazyParam.eval();
            if(lazyParam.getError() != null)
                funcError = lazyParam.getError();
            params.add(bd);
        }
        
        return new LazyNumber()
        {

            private Exception numberError = null;
            
            public BigDecimal eval()
            {
                BigDecimal bd = Function.this.eval(params);
                // Once the function reports an error, this number keeps it, even across later
                // evals.
                if(Function.this.getFuncError() != null)
                    numberError = Function.this.getFuncError();
                return bd;
            }

            public Exception getError()
            {
                return numberError;
            }
            
        };
    }
    
    public Double getCachedFuncValue(String key)
    {
        return getExpression().getCachedValue(key);
    }
    
    public void cacheFuncValue(String key,Double value)
    {
        getExpression().cacheValue(key, value);
    }
    
    public boolean hasCachedFuncValue(String key)
    {
        return getExpression().hasCachedValue(key);
    }
    
    protected void errorLog(String msg,MboRemote mbo)
    {
        
        try
        {
            Expression.EXPLOGGER.error("error:: "+msg+", while evaluating function "+this.getName()+" for mbo "+mbo.getName()+" with id "+mboKeyDebugId(mbo));
        }
        catch (RemoteException e)
        {
            Expression.EXPLOGGER.error(e.getMessage(),e);
        }
    }
    
    protected String mboKeyDebugId(MboRemote mbo)
    {
        try
        {
            StringBuffer buf = new StringBuffer();
            for(String key : mbo.getKeyValue().getAsString())
            {
                buf.append(key+"="+mbo.getString(key));
                buf.append(",");
            }
            buf.deleteCharAt(buf.length()-1);
            return buf.toString();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * The key is the number's plain string, so 1 and 1.0 look up different entries.
     */
    public String getStringValForHashCode(BigDecimal hashCode)
    {
        Map<String,Object> cMap = this.getExpression().getCalculatedValue();
        return (String) cMap.get(hashCode.toPlainString());
    }
    
    /**
     * The key is computed once per eval call. Until eval runs again, the stored key is returned
     * whatever parameters are passed. It is null when the key cannot be built.
     */
    protected String funcKey(List<BigDecimal> parameters)
    {
        
        if(funcKey != null)
            return funcKey;
        try
        {
            MboRemote mbo = this.getExpression().getVariables().getMbo();
            
            return FormulaUtils.getFunctionKey(mbo, this.getName(), parameters);
        }
        catch(Exception e)
        {
            Expression.EXPLOGGER.error(e.getMessage(),e);
            return null;
        }
    }
    
    public BigDecimal eval(final List<BigDecimal> parameters)
    {
        
        // Clearing funcKey first is required: funcKey(...) returns any stored key unchanged, so
        // without the reset every call would reuse the previous arguments' key.
        funcKey = null;
        hasCachedValue = false;
        funcKey = funcKey(parameters);
        
        if(hasCachedFuncValue(funcKey))
        {
            Double d = getCachedFuncValue(funcKey);
            hasCachedValue = true;
            // A cached null returns null but still sets hasCachedValue, which separates "cached as
            // null" from "not cached". Other values are rebuilt through the expression's
            // MathContext.
            return d == null ? null:new BigDecimal(d.doubleValue(), this.getExpression().getMathContext());
            
        }
        else
        {
            return null;
        }
        
    }
    
    public Exception getFuncError()
    {
        return funcError;
    }
    
    public void setFuncError(Exception e)
    {
        // The error is filed under the current funcKey, so this must run after eval within the
        // same evaluation to land on the right key.
        this.getExpression().setErrorData(funcKey, e);
        this.funcError = e;
    }
    
}
