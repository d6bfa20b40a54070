/*
 * Looks up a specification attribute of the current asset or location record and returns its
 * numeric value, or the hash code of its text value. The attribute name arrives as a code that is
 * resolved through the expression's calculated-value map. A cached result from the Function base
 * short-circuits the query.
 */
package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

public class SpecAttrValue extends Function {
    private MboRemote mbo = null;

    public SpecAttrValue(Expression exp, String name, int numParams) {
        super(exp, name, numParams);
        this.mbo = exp.getVariables().getMbo();
    }
    public BigDecimal eval(List<BigDecimal> parameters) {
        BigDecimal cv = super.eval(parameters);
        if(hasCachedValue)
            return cv;
        BigDecimal attrCode = parameters.get(0);
        Map<String,Object> cMap = getExpression().getCalculatedValue();
        // The parameter's plain-string form is the key, so a code of 12345 looks up the entry
        // "12345".
        String attrName =  (String) cMap.get(attrCode.toPlainString());
        MboSetRemote msr = null;
        try {
            // Only ASSET and LOCATIONS entities are handled. For any other entity msr stays null,
            // and null is returned below.
            if("ASSET".equalsIgnoreCase(MicUtil.getEntityName(this.mbo.getName()))) {
                msr = mbo.getMboSet("ASSETSPEC");
                msr.setQbe("assetattrid", attrName);
            }else if("LOCATIONS".equalsIgnoreCase(MicUtil.getEntityName(this.mbo.getName()))) {
                msr = mbo.getMboSet("LOCATIONSPEC");
                msr.setQbe("assetattrid", attrName);  
            }
            if(msr == null)
                return null;
            MboRemote mr = msr.moveFirst();
            // When no spec row matches, null is returned without caching anything.
            if(mr == null)
                return null;
            else {
                double val = 0.0;
                // numvalue wins over alnvalue, and a text value such as "HIGH" is returned as its
                // hash code. A row with neither value caches and returns null.
                if(!mr.isNull("numvalue")) {
                    val = (mr.getDouble("numvalue"));
                }else if(!mr.isNull("alnvalue")) {
                    val = (mr.getString("alnvalue").hashCode());
                }else {
                    cacheFuncValue(funcKey, null);
                    return null;
                }
                cacheFuncValue(funcKey, val);
                return new BigDecimal(val, getExpression().getMathContext());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
