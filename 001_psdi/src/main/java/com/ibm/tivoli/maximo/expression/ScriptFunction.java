/*
 * Runs a named automation script as an expression function and turns the value the script leaves
 * in its context into a number. The constructor resolves the script name from the function info
 * and fails early with a "nosuchscript" application error when the script cache does not know it.
 * eval returns any cached value; otherwise it builds the context, runs the script through the
 * driver chosen for that name, converts the "evalresult" entry and caches the outcome, including
 * null.
 */
package com.ibm.tivoli.maximo.expression;

import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptDriverFactory;
import com.ibm.tivoli.maximo.script.ScriptInfo;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ScriptFunction extends Function {
    private String scriptName;
    private MboRemote mbo;
    public ScriptFunction(FunctionInfo fInfo, Expression exp, String name, int numParams) throws MXException {
        super(exp, name, numParams);
        this.scriptName = fInfo.getImplName();
        ScriptInfo scriptInfo = ScriptCache.getInstance().getScriptInfo(scriptName);
        this.mbo = exp.getVariables().getMbo();
        if(scriptInfo == null) {
            String[] params = {scriptName};
            throw new MXApplicationException("script", "nosuchscript",params);
        }
    }
    
    public BigDecimal eval(List<BigDecimal> parameters ) {
        BigDecimal cv = super.eval(parameters);
        if(hasCachedValue)
            return cv;
        // Scripts see the parameter list as "params", the expression as "exp", the current record
        // as "mbo" and this function as "ctx", and must put their answer under "evalresult".
        Map<String,Object> context = new HashMap<String,Object>();
        context.put("params", parameters);
        context.put("exp", getExpression());
        context.put("mbo", mbo);
        context.put("ctx", this);
        try {
			ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
		} catch (RemoteException | MXException e) {
            e.printStackTrace();
			throw new ExpressionException(e.getMessage());
		}
        // Only numeric, Date and String results are converted; any other type gives
        // null. A Date becomes epoch milliseconds, and a String becomes its hashCode, as other
        // functions encode strings.
        Object evalResult = context.get("evalresult");
        Double d = null;
        if(evalResult instanceof Integer) {
            d = Double.valueOf(((Integer)evalResult).intValue());
        }else if(evalResult instanceof Long) {
            d = Double.valueOf(((Long)evalResult).longValue());
        }else if(evalResult instanceof Short) {
            d = Double.valueOf(((Short)evalResult).shortValue());
        }else if(evalResult instanceof java.lang.Number) {
            d = Double.valueOf(((java.lang.Number)evalResult).doubleValue());
        }else if(evalResult instanceof Date) {
            d = Double.valueOf(((Date)evalResult).getTime());
        }else if(evalResult instanceof String) {
            d = Double.valueOf(((String)evalResult).hashCode());
        }
        cacheFuncValue(funcKey, d);
        if(d != null)
            return new BigDecimal(d.doubleValue(), getExpression().getMathContext());
        else return null;
    }


}
