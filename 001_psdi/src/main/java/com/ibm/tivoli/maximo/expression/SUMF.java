/*
 * Sums a numeric attribute over the records reached through a relationship of the expression's
 * current record, optionally limited to a recent time window or to a leading number of rows. eval
 * resolves the relationship, attribute and timeline names from the first three parameters and
 * takes the fourth as the limit. It returns a value cached by the Function base when there is one;
 * otherwise it calls sum and caches the result.
 */
package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class SUMF extends Function {
    private MboRemote mbo = null;
    public SUMF(Expression exp, String name, int numParams) {
        super(exp, name, numParams);
        mbo = exp.getVariables().getMbo();
    }

    public BigDecimal eval(List<BigDecimal> parameters) {
        BigDecimal cv = super.eval(parameters);
        // When super.eval reports a cached value, the related set is not queried again.
        if(hasCachedValue)
            return cv;
        BigDecimal relParam = parameters.get(0);
        BigDecimal attrParam = parameters.get(1);
        BigDecimal timeParam = parameters.get(2);
        BigDecimal limitParam = parameters.get(3);
        String relName = getStringValForHashCode(relParam);
        String attributeName = getStringValForHashCode(attrParam);
        String timeLineAttrName = getStringValForHashCode(timeParam);
        if(Expression.EXPLOGGER.isDebugEnabled()) {
            Expression.EXPLOGGER.debug("Params for function " + getName() + " relName="+relName+" attributeName="+attributeName+" timeLineAttrName="+timeLineAttrName+" limitDurationOrCount="+limitParam);
        }
        try {
            BigDecimal d = sum(mbo, relName, attributeName,timeLineAttrName, limitParam);
            cacheFuncValue(funcKey, d == null?null:d.doubleValue());
            return d;
        } catch (RemoteException | MXException e) {
            Expression.EXPLOGGER.error(e.getMessage(), e);
            throw new ExpressionException(e.getMessage());
        }
    }
    
    public BigDecimal sum(MboRemote mbo, String relName, String attributeName,String timeLineAttrName,
            BigDecimal limitDurationOrCount) throws RemoteException, MXException {
        MboSetRemote msr = mbo.getMboSet(relName);
        if(timeLineAttrName != null && msr.getMboSetInfo().isPersistent())
            msr.setOrderBy(timeLineAttrName.toLowerCase()+" desc");
        double sum = 0.0;
        int i = 0;
        // For a persistent set with a timeline attribute, lc is a window in milliseconds back from
        // server time, so 86400000 keeps records dated within the last day. For a non-persistent
        // set it caps the row count, so 3 over rows valued 1 to 5 sums 1+2+3 = 6.
        long lc = limitDurationOrCount.longValue();
        if(timeLineAttrName != null && timeLineAttrName.trim().length() > 0 ) {
            if(lc > 0 && msr.getMboSetInfo().isPersistent()) {
                long currentTime = MXServer.getMXServer().getDate().getTime();
                Date startDate = new Date(currentTime-lc) ;
                msr.setQbe(timeLineAttrName,">="+ MXFormat.dateTimeToString(startDate, mbo.getUserInfo().getLocale(), mbo.getUserInfo().getTimeZone()) );
            }
        }
        if(!msr.getMboSetInfo().isPersistent()) {
            for ( MboRemote mbor = msr.moveFirst();mbor !=null; mbor = msr.moveNext() ){
                double d = mbor.getDouble(attributeName);
                sum = sum+d;
                i++;
                if ( lc > 0 && i>=lc){
                    break;
                }
            }
        }else {
            // Persistent sets are summed by the set itself under any date filter, with no row cap.
            sum = msr.sum(attributeName);
        }
        return new BigDecimal(sum, getExpression().getMathContext());
    }
}
