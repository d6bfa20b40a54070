/*
 * Selects, validates and runs numeric formulas configured for Mbo objects and their attributes,
 * reading definitions from ObjectFormulaCache and AttrFormulaCache. Where conditional variants
 * exist, the first entry whose condition MicUtil.parseCondition accepts for the Mbo is used;
 * otherwise the default formula is used. Validation builds an Expression against the zombie Mbo of
 * each object's set and collects JSON reports with "PASSED" or "FAILED", the error text, and the
 * attributes each attribute formula reads. Execution evaluates an Expression to a BigDecimal,
 * stores the expression and methodology name in the Mbo context, and then writes the value into
 * the attribute, converted according to its type code.
 */
package com.ibm.tivoli.maximo.expression;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Holds only static helpers and keeps no state of its own.
 */
public class FormulaUtils
{

    /**
     * Walks the conditional map in its iteration order and returns the value of the first key
     * whose condition holds for the mbo. A null or empty map, or no matching condition, falls back
     * to getFormula(). Because conditions are map keys, each distinct condition text can carry
     * only one formula.
     */
    public static String getObjectFormulaForMbo(MboRemote mbo,ObjectFormulaInfo formulaInfo)
            throws RemoteException, MXException
    {
        Map<String,String> map = formulaInfo.getConditionalFormulas();
        if(map == null || map.size() == 0)
            return formulaInfo.getFormula();
        Set<Entry<String,String>> set = map.entrySet();
        for(Entry<String,String> entry : set)
        {
            String cond = entry.getKey();
            if(MicUtil.parseCondition(cond,mbo))
                return entry.getValue();
        }
        return formulaInfo.getFormula();
    }

    /**
     * Produces {"formula", "result", optional "error"}, and when conditional formulas exist it
     * adds "objectformulacond", an array of {condition, formula, result, error}. Each formula is
     * validated on its own against the same mbo, so a failing conditional entry does not stop the
     * others from being reported.
     */
    public static JSONObject validateObjectFormulaForMbo(MboRemote mbo,ObjectFormulaInfo formulaInfo)throws RemoteException,MXException
    {
        JSONObject obj = new JSONObject();
        String objFormula = formulaInfo.getFormula();
        obj.put("formula",objFormula);
        wrapValidateMsg(obj,mbo,objFormula);
        Map<String,String> map = formulaInfo.getConditionalFormulas();
        if(map == null || map.size() == 0)
        {
            return obj;
        }
        else
        {
            JSONArray objCondFormulaArr = new JSONArray();
            Set<Entry<String,String>> set = map.entrySet();
            for(Entry<String,String> entry : set)
            {
                JSONObject condObj = new JSONObject();
                String cond = entry.getKey();
                String condFormula = entry.getValue();
                condObj.put("condition",cond);
                condObj.put("formula",condFormula);
                wrapValidateMsg(condObj,mbo,condFormula);
                objCondFormulaArr.add(condObj);
            }
            obj.put("objectformulacond", objCondFormulaArr);
            return obj;
        }
    }

    /**
     * Follows the same shape as the object variant, but adds "listenedattributes" to the default
     * entry and to each conditional entry. The conditional array is keyed "attrformulacond" and
     * follows the list order of getCondFormulaInfos().
     */
    public static JSONObject validateAttrFormulaForMbo(MboRemote mbo,AttrFormulaInfo formulaInfo)throws RemoteException,MXException
    {
        List<AttrFormulaCondInfo> list = formulaInfo.getCondFormulaInfos();
        JSONObject obj = new JSONObject();
        String attrFormula = formulaInfo.getFormula();
        obj.put("formula",attrFormula);
        wrapValidateMsg(obj,mbo,attrFormula);
        // getListenedAttributesForAttrFormula returns null only for a null formula, so the key is
        // left out in that case. When the formula cannot be parsed, the array carries the error
        // message in place of attribute names.
        JSONArray listendAttrs = FormulaUtils.getListenedAttributesForAttrFormula(mbo,attrFormula);
        if(listendAttrs != null)
            obj.put("listenedattributes",listendAttrs);

        if(list == null || list.size() == 0)
            return obj;
        else
        {
            JSONArray objCondFormulaArr = new JSONArray();
            for(AttrFormulaCondInfo condInfo : list)
            {
                JSONObject condObj = new JSONObject();
                String cond = condInfo.getCondition();
                String attrFormulaCond = condInfo.getFormula();
                condObj.put("condition",cond);
                condObj.put("formula",attrFormulaCond);
                wrapValidateMsg(condObj,mbo,attrFormulaCond);
                JSONArray condListendAttrs = FormulaUtils.getListenedAttributesForAttrFormula(mbo,attrFormulaCond);
                if(condListendAttrs != null)
                    condObj.put("listenedattributes",condListendAttrs);

                objCondFormulaArr.add(condObj);
            }
            obj.put("attrformulacond", objCondFormulaArr);
            return obj;
        }
    }

    /**
     * Returns null for a null formula. It returns the literal "PASSED" when the Expression builds
     * and both validation steps succeed, and otherwise returns a message text. wrapValidateMsg
     * tests for that exact literal, so the two must change together.
     */
    public static String validateFormulaForMbo(MboRemote mbo,String formula)
    {
        if(formula == null)
            return null;
        try
        {
            Expression exp = new Expression(formula,new ExpressionContext<MboRemote>(mbo));
            exp.validateAttributesInExpression();
            exp.validateEval();
            return "PASSED";
        }
        catch(Exception e)
        {
            // Message source depends on the exception type. An MXException keeps its own message.
            // An ExpressionException goes through parseException, which reads "group#key#params"
            // from its message. Anything else is wrapped as formula/invalidformula with the cause
            // attached.
            String errMessage = null;
            if(e instanceof MXException)
                errMessage =  ((MXException) e).getMessage();
            else if(e instanceof ExpressionException)
                errMessage = parseException(e).getMessage();
            else
                errMessage = new MXApplicationException("formula","invalidformula",e).getMessage();
            return errMessage;
        }
    }

    /**
     * Lists the names returned by findAttributesInExpression, in the set's iteration order. On any
     * exception it returns a fresh array whose single element is the error message, chosen with
     * the same rules as validateFormulaForMbo.
     */
    public static JSONArray getListenedAttributesForAttrFormula(MboRemote mbo,String formula)
    {
        JSONArray jarr = new JSONArray();
        if(formula == null)
            return null;
        try
        {
            Expression exp = new Expression(formula,new ExpressionContext<MboRemote>(mbo));
            Set<String> strSet = exp.findAttributesInExpression();
            for(String str : strSet)
                jarr.add(str);
            return jarr;
        }
        catch(Exception e)
        {
            String errMessage = null;
            if(e instanceof MXException)
                errMessage =  ((MXException) e).getMessage();
            else if(e instanceof ExpressionException)
                errMessage = parseException(e).getMessage();
            else
                errMessage = new MXApplicationException("formula","invalidformula",e).getMessage();
            jarr.add(errMessage);
            return jarr;
        }
    }

    /**
     * On success sets "result" to "PASSED". On failure sets "result" to "FAILED" and "error" to
     * the message. For a null formula nothing is written, so the object then has no "result" key
     * at all.
     */
    public static void wrapValidateMsg(JSONObject obj,MboRemote mbo,String formula)
    {
        String msg = validateFormulaForMbo(mbo,formula);
        if(msg != null)
        {
            if(msg.equals("PASSED"))
            {
                obj.put("result", msg);
            }
            else
            {
                obj.put("result","FAILED");
                obj.put("error", msg);
            }
        }
    }

    /**
     * Returns an empty JSON object when no object formulas are cached for objectName. Otherwise it
     * opens one MboSet, validates every formula against its zombie Mbo, keys each report by the
     * cache key, and closes the set after the loop.
     */
    public static JSONObject validateObjectFormulasForObject(UserInfo userInfo, String objectName)throws RemoteException,MXException
    {
        JSONObject validateObj = new JSONObject();
        Map<String,ObjectFormulaInfo> objFormulaMap = ObjectFormulaCache.getInstance().getAllFormulasForObject(objectName);
        if(objFormulaMap != null)
        {
            MboSetRemote mboSet = MXServer.getMXServer().getMboSet(objectName,userInfo);
            MboRemote zombieMbo = mboSet.getZombie();
            Set<Entry<String,ObjectFormulaInfo>> subSet = objFormulaMap.entrySet();
            for(Entry<String,ObjectFormulaInfo> subEntry : subSet)
            {
                String attributeName = subEntry.getKey();
                ObjectFormulaInfo formulaInfo = subEntry.getValue();
                JSONObject result = validateObjectFormulaForMbo(zombieMbo,formulaInfo);
                validateObj.put(attributeName, result);
            }
            mboSet.close();
        }
        return validateObj;
    }

    /**
     * Builds a two-level report: object name, then formula name, then the validation result. One
     * MboSet is opened per object and closed once all of that object's formulas are done.
     */
    public static JSONObject validateObjectFormulas(UserInfo userInfo)throws RemoteException,MXException
    {
        JSONObject validateObj = new JSONObject();
        Map<String,Map<String,ObjectFormulaInfo>> objFormulaMap = ObjectFormulaCache.getInstance().getAllFormulas();
        Set<Entry<String,Map<String,ObjectFormulaInfo>>> set = objFormulaMap.entrySet();
        for(Entry<String,Map<String,ObjectFormulaInfo>> entry : set)
        {
            String objectName = entry.getKey();
            JSONObject object = new JSONObject();
            // The inner object is placed in the outer one before it is filled. Later puts still
            // appear in the output because the outer object holds the same reference.
            validateObj.put(objectName, object);
            MboSetRemote mboSet = MXServer.getMXServer().getMboSet(objectName,userInfo);
            MboRemote zombieMbo = mboSet.getZombie();
            Map<String,ObjectFormulaInfo> formulaMap = entry.getValue();
            Set<Entry<String,ObjectFormulaInfo>> subSet = formulaMap.entrySet();
            for(Entry<String,ObjectFormulaInfo> subEntry : subSet)
            {
                String formulaName = subEntry.getKey();
                ObjectFormulaInfo formulaInfo = subEntry.getValue();
                JSONObject result = validateObjectFormulaForMbo(zombieMbo,formulaInfo);
                object.put(formulaName, result);
            }
            mboSet.close();
        }
        return validateObj;
    }

    /**
     * Follows the same pattern as validateObjectFormulasForObject, but uses AttrFormulaCache and
     * validateAttrFormulaForMbo, so each entry also reports the attributes it listens to.
     */
    public static JSONObject validateAttrFormulasForObject(UserInfo userInfo, String objectName)throws RemoteException,MXException
    {
        JSONObject validateObj = new JSONObject();
        Map<String,AttrFormulaInfo> attrFormulaMap = AttrFormulaCache.getInstance().getAllFormulasForObject(objectName);
        if(attrFormulaMap != null)
        {
            MboSetRemote mboSet = MXServer.getMXServer().getMboSet(objectName,userInfo);
            MboRemote zombieMbo = mboSet.getZombie();
            Set<Entry<String,AttrFormulaInfo>> subSet = attrFormulaMap.entrySet();
            for(Entry<String,AttrFormulaInfo> subEntry : subSet)
            {
                String attributeName = subEntry.getKey();
                AttrFormulaInfo formulaInfo = subEntry.getValue();
                JSONObject result = validateAttrFormulaForMbo(zombieMbo,formulaInfo);
                validateObj.put(attributeName, result);
            }
            mboSet.close();
        }
        return validateObj;
    }

    /**
     * Attribute counterpart of validateObjectFormulas: object name, then attribute name, then the
     * report, with one MboSet per object.
     */
    public static JSONObject validateAttrFormulas(UserInfo userInfo)throws RemoteException,MXException
    {
        JSONObject validateObj = new JSONObject();
        Map<String,Map<String,AttrFormulaInfo>> attrFormulaMap = AttrFormulaCache.getInstance().getAllFormulas();
        Set<Entry<String,Map<String,AttrFormulaInfo>>> set = attrFormulaMap.entrySet();
        for(Entry<String,Map<String,AttrFormulaInfo>> entry : set)
        {
            String objectName = entry.getKey();
            JSONObject object = new JSONObject();
            validateObj.put(objectName, object);
            MboSetRemote mboSet = MXServer.getMXServer().getMboSet(objectName,userInfo);
            MboRemote zombieMbo = mboSet.getZombie();
            Map<String,AttrFormulaInfo> formulaMap = entry.getValue();
            Set<Entry<String,AttrFormulaInfo>> subSet = formulaMap.entrySet();
            for(Entry<String,AttrFormulaInfo> subEntry : subSet)
            {
                String attributeName = subEntry.getKey();
                AttrFormulaInfo formulaInfo = subEntry.getValue();
                JSONObject result = validateAttrFormulaForMbo(zombieMbo,formulaInfo);
                object.put(attributeName, result);
            }
            mboSet.close();
        }
        return validateObj;
    }

    /**
     * Conditions are tried in list order and the first one that holds wins. For example, with
     * entries [A, B] where both hold, A's formula is returned. When none holds, or the list is
     * null or empty, the default formula is used.
     */
    public static String getFormulaForMbo(MboRemote mbo,AttrFormulaInfo formulaInfo) throws RemoteException, MXException
    {
        List<AttrFormulaCondInfo> list = formulaInfo.getCondFormulaInfos();
        if(list == null || list.size() == 0)
            return formulaInfo.getFormula();
        else
        {
            for(AttrFormulaCondInfo condInfo : list)
            {
                String cond = condInfo.getCondition();
                if(MicUtil.parseCondition(cond,mbo))
                    return condInfo.getFormula();
            }
            return formulaInfo.getFormula();
        }
    }

    /**
     * Uses the same selection as getFormulaForMbo, but returns the methodology name. Both walk the
     * same list with the same conditions, so they pick the same entry as long as the conditions
     * evaluate alike between the two calls.
     */
    public static String getMethodForMbo(MboRemote mbo,AttrFormulaInfo formulaInfo) throws RemoteException, MXException
    {
        List<AttrFormulaCondInfo> list = formulaInfo.getCondFormulaInfos();
        if(list == null || list.size() == 0)
            return formulaInfo.getMetohdologyName();
        else
        {
            for(AttrFormulaCondInfo condInfo : list)
            {
                String cond = condInfo.getCondition();
                if(MicUtil.parseCondition(cond,mbo))
                    return condInfo.getMethodologyName();
            }
            return formulaInfo.getMetohdologyName();
        }
    }

    /**
     * The cache lookup uses the mbo's name and the upper-cased attribute name. It returns null
     * when no formula is configured for that pair.
     */
    public static String getMethodForMboAttr(MboRemote mbo, String attributeName) throws RemoteException, MXException
    {
        AttrFormulaInfo formulaInfo = AttrFormulaCache.getInstance().getFormula(mbo.getName(),attributeName.toUpperCase());
        String methodName = null;
        if(formulaInfo == null)
            return null;
        methodName = getMethodForMbo(mbo,formulaInfo);
        return methodName;
    }

    /**
     * Runs only the formulas flagged isAsync for the mbo's object. Each attribute is handled
     * independently: a failure to build, a failure to evaluate, or an inactive expression is
     * logged and skipped, so the remaining attributes still run.
     */
    public static void executeAsyncFormulas(MboRemote mbo) throws RemoteException, MXException
    {
        Map<String,AttrFormulaInfo> formulaInfos = AttrFormulaCache.getInstance().getAllFormulasForObject(mbo.getName());
        if(formulaInfos == null || formulaInfos.size() == 0)
            return;
        else
        {
            Set<Entry<String,AttrFormulaInfo>> set = formulaInfos.entrySet();
            for(Entry<String,AttrFormulaInfo> entry : set)
            {
                AttrFormulaInfo formulaInfo = entry.getValue();
                boolean samevaluevalidation = false;
                if(!formulaInfo.isAsync())
                    continue;
                String attributeName = entry.getKey();
                String formula = getFormulaForMbo(mbo,formulaInfo);
                String methodName = getMethodForMbo(mbo,formulaInfo);
                String formulaExpEvaluator = formulaInfo.getClassName();
                // A formula is skipped only when it has neither text nor an evaluator class. With
                // a class name, a null formula text is still passed to that class's constructor.
                if(formula == null&&formulaExpEvaluator == null)
                    continue;
                Expression expression = null;
                BigDecimal bd = null;
                ExpressionContext expCtx = new ExpressionContext<MboRemote>(mbo);
                // Without an evaluator class a plain Expression is built. With one, the class is
                // loaded by name and created through its public (String, ExpressionContext)
                // constructor, and the result is cast to Expression.
                if(formulaExpEvaluator == null)
                {
                    expression = new Expression(formula,expCtx);
                }
                else
                {
                    try
                    {
                        Class expEvalClazz = Class.forName(formulaExpEvaluator);
                        Class[] constParams = {String.class,ExpressionContext.class};
                        Constructor construc = expEvalClazz.getConstructor(constParams);
                        Object[] params = {formula,expCtx};
                        expression = (Expression)construc.newInstance(params);
                        // Only this exact class name gets the "methodname" metadata and turns on
                        // samevaluevalidation. A subclass registered under another name gets
                        // neither.
                        if(formulaExpEvaluator.equals("com.ibm.tivoli.maximo.expression.MethodExpression"))
                        {
                            expression.setMetaData("methodname", methodName);
                            samevaluevalidation = true;
                        }
                    }
                    catch(NoSuchMethodException | SecurityException | ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
                    {
                        MicUtil.INTEGRATIONLOGGER.error("Error executing formula "+formula+" for attribute "+attributeName+" with message:: "+e.getMessage(),e);
                        continue;
                    }
                }
                try
                {
                    // The attribute name is set before eval is called. When shouldEval is false,
                    // nothing is written for this attribute.
                    if(expression.shouldEval())
                    {
                        expression.setAttrFormulaAttrName(attributeName);
                        bd = expression.eval();
                    }
                    else
                    {
                        MicUtil.INTEGRATIONLOGGER.debug("Skip executing formula "+formula+" for attribute "+attributeName+"because the expression is not active");
                        continue;
                    }
                }
                catch(Throwable e)
                {
                    // Catching Throwable also catches Errors thrown while evaluating, so no single
                    // formula can end the loop.
                    MicUtil.INTEGRATIONLOGGER.error("Error executing formula "+formula+" for attribute "+attributeName+" with message:: "+e.getMessage(),e);
                    continue;
                }
                ((Mbo)mbo).setMboCtx("expression", expression);
                ((Mbo)mbo).setMboCtx("methodology", methodName);
                // The "expression" and "methodology" context entries are written before the value
                // is set. Each loop pass overwrites them, so after the loop they describe the last
                // attribute that was written.
                setFormulaMboValue(attributeName, mbo, bd,true,samevaluevalidation);
            }
        }
    }

    /**
     * Synchronous single-attribute run. Unlike executeAsyncFormulas, it does not check isAsync,
     * ignores any evaluator class, does not call shouldEval, and takes the methodology from the
     * default getMetohdologyName() rather than the conditional choice.
     */
    public static void executeFormula(MboRemote mbo, String attributeName)throws RemoteException, MXException
    {
        AttrFormulaInfo formulaInfo = AttrFormulaCache.getInstance().getFormula(mbo.getName(),attributeName.toUpperCase());
        if(formulaInfo == null)
            return;
        String formula = getFormulaForMbo(mbo,formulaInfo);
        if(formula == null)
            return;
        Expression expression = null;
        BigDecimal bd = null;
        try
        {
            expression = new Expression(formula,new ExpressionContext<MboRemote>(mbo));
            expression.setAttrFormulaAttrName(attributeName);
            bd = expression.eval();
        }
        catch(Throwable e)
        {
            MicUtil.INTEGRATIONLOGGER.error("Error executing formula "+formula+" for attribute "+attributeName+" with message:: "+e.getMessage(),e);
            return;
        }
        MaxVarServiceRemote maxvarServiceRemote = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
        ((Mbo)mbo).setMboCtx("expression", expression);
        ((Mbo)mbo).setMboCtx("methodology", formulaInfo.getMetohdologyName());
        // Passing async false means non-persistent attributes are still written. Passing
        // samevaluevalidation false means field flag 512L is never toggled.
        setFormulaMboValue(attributeName, mbo, bd,false,false);
    }

    /**
     * Splits the message on "#". Two parts become group and key. More parts add the remaining
     * items as parameters, so "formula#badtoken#x#y" gives group "formula", key "badtoken", params
     * [x, y]. One part keeps the generic formula/invalidformula wrapper around e. String.split
     * drops trailing empty parts, so "a#b#" counts as two parts.
     */
    public static MXApplicationException parseException(Exception e)
    {
        String message = e.getMessage();
        String[] msgs = message.split("#");
        MXApplicationException mxae = new MXApplicationException("formula","invalidformula",e);
        if(msgs.length == 2)
            mxae = new MXApplicationException(msgs[0],msgs[1]);
        else if(msgs.length > 2)
        {
            List<String> list = new ArrayList<String>();
            for(int i=2; i<msgs.length;i++)
            {
                list.add(msgs[i]);
            }
            Object[] params = list.toArray();
            mxae = new MXApplicationException(msgs[0],msgs[1],params);
        }
        return mxae;
    }

    /**
     * Converts bd according to the type code from getTypeAsInt. Codes 6, 7 and 19 take longValue,
     * dropping the fraction (2.9 becomes 2). Codes 3, 4 and 5 take a Date built from longValue as
     * epoch milliseconds. Code 12 takes a boolean. Codes 8 through 11 take doubleValue. Any other
     * code is left unwritten. Every write passes the same modifier 2L.
     */
    private static void setFormulaMboValue(String attributeName,MboRemote mbo,BigDecimal bd,boolean async,boolean samevaluevalidation) throws RemoteException, MXException
    {
        MboValueInfo mbv = mbo.getThisMboSet().getMboSetInfo().getMboValueInfo(attributeName);
        if(async && !mbv.isPersistent())
            return;//dont do anything, non-persistent async attrs cant be set and persisted
        int maxType = mbv.getTypeAsInt();
        long bit = 2L;
        if(maxType == 6 || maxType == 7 || maxType == 19)
        {
            if(bd != null)
            {
                // When samevaluevalidation is on, field flag 512L is set only around the write and
                // cleared in finally, so it is removed even if setValue throws. Only the long and
                // double branches do this.
                if(samevaluevalidation)
                    mbo.setFieldFlag(attributeName, 512L, true);
                try
                {
                    mbo.setValue(attributeName,bd.longValue(),bit);
                }
                finally
                {
                    if(samevaluevalidation)
                        mbo.setFieldFlag(attributeName, 512L, false);
                }
            }
            else
            {
                if(samevaluevalidation)
                    mbo.setFieldFlag(attributeName, 512L, true);
                try
                {
                    mbo.setValueNull(attributeName,bit);
                }
                finally
                {
                    if(samevaluevalidation)
                        mbo.setFieldFlag(attributeName, 512L, false);
                }
            }
        }
        else if(maxType == 3 || maxType == 4 || maxType == 5)
        {
            if(bd != null)
                mbo.setValue(attributeName,new Date(bd.longValue()),bit);
            else
                mbo.setValueNull(attributeName,bit);
        }
        else if(maxType == 12)
        {
            // The value is true only when intValue() is 1, so 1.7 gives true. A null or any other
            // value gives false, so this attribute is never set to null here.
            if(bd != null && bd.intValue() == 1)
                mbo.setValue(attributeName,true,bit);
            else
                mbo.setValue(attributeName,false,bit);
        }
        else if(maxType == 9 || maxType == 8 || maxType == 10 || maxType == 11)
        {
            if(bd != null)
            {
                if(samevaluevalidation)
                    mbo.setFieldFlag(attributeName, 512L, true);
                try
                {
                    mbo.setValue(attributeName,bd.doubleValue(),bit);
                }
                finally
                {
                    if(samevaluevalidation)
                        mbo.setFieldFlag(attributeName, 512L, false);
                }
            }
            else
            {
                if(samevaluevalidation)
                    mbo.setFieldFlag(attributeName, 512L, true);
                try
                {
                    mbo.setValueNull(attributeName,bit);
                }
                finally
                {
                    if(samevaluevalidation)
                        mbo.setFieldFlag(attributeName, 512L, false);
                }
            }
        }
    }

    /**
     * The key is funcName-uniqueId- followed by each parameter's plain string and a comma, with ~NULL~ for a
     * null parameter. Example: "F", id 42 and [1.50, null] give "F-42-1.50,~NULL~,". toPlainString
     * keeps scale, so 1.5 and 1.50 give different keys. Null or empty parameters give "F-42".
     */
    public static String getFunctionKey(MboRemote mbo,String funcName,List<BigDecimal> parameters)throws RemoteException, MXException
    {
        if(parameters != null && parameters.size() > 0)
        {
            StringBuilder strb = new StringBuilder(funcName+"-");
            // Including the mbo's unique ID ties the key to one record, so the same function and
            // arguments on another record give a different key.
            strb.append(mbo.getUniqueIDValue()+"-");
            for(BigDecimal param : parameters)
            {
                strb.append(((param==null)?"~NULL~":param.toPlainString())).append(",");
            }
            return strb.toString();
        }
        else
        {
            return funcName+"-"+mbo.getUniqueIDValue()+"";
        }
    }

}
