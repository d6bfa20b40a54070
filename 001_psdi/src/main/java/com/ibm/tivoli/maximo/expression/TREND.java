/*
 * Computes the linear-regression slope of a related attribute's recent values for the expression's
 * current record. The relationship, the attribute and an optional timeline attribute are encoded
 * in the function name, and the single parameter limits the data either by time window or by row
 * count. Rows are read newest first, and any synchronous formula on the attribute is run before
 * reading. The list is then reversed into oldest-first order and the points are fed to a
 * commons-math SimpleRegression.
 */
package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;
import java.math.MathContext;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.math3.stat.regression.SimpleRegression;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class TREND extends Function {
    private MboRemote mbo = null;

    public TREND(Expression exp, String name, int numParams) {
        super(exp, name, numParams);
        this.mbo = exp.getVariables().getMbo();
    }
    
    public BigDecimal eval(List<BigDecimal> parameters) {
        BigDecimal limitParam = parameters.get(0);
        try {
            SimpleRegression regression = new SimpleRegression();
            // After the first seven characters, the name must hold at least a relationship and an
            // attribute separated by '$', such as REL$VAL, or REL$VAL$TS with TS as the timeline
            // attribute.
            String actattributeName = this.getName().substring(7);//strip the function name prefix
            String[] tokens = actattributeName.split("\\$"); // split on '$'
            String relName = tokens[0];
            actattributeName = tokens[1];
            String timelineAttr = null;
            if(tokens.length > 2)
                timelineAttr = tokens[2];
            MboSetRemote msr = this.mbo.getMboSet(relName);
            if(timelineAttr != null)
                msr.setOrderBy(timelineAttr.toLowerCase()+" desc");
            int i = 0;
            long lc = limitParam.longValue();
            // For persistent sets with a timeline attribute lc is a window in milliseconds back from server time.
            if(lc > 0 && timelineAttr != null && msr.getMboSetInfo().isPersistent()) {
                long currentTime = MXServer.getMXServer().getDate().getTime();
                Date startDate = new Date(currentTime-lc) ;
                msr.setQbe(timelineAttr,">="+ MXFormat.dateTimeToString(startDate, this.mbo.getUserInfo().getLocale(), this.mbo.getUserInfo().getTimeZone()) );
            }
            MboRemote mbor = msr.moveFirst();
            List<Double> list = new ArrayList<Double>();
            while(mbor !=null) {
                MboValueInfo mvi = mbor.getThisMboSet().getMboSetInfo().getMboValueInfo(actattributeName);
                if(mvi.isPersistent()){//run a non-async formula on the attribute before reading it
                    AttrFormulaInfo attrFormulaInfo = AttrFormulaCache.getInstance().getFormula(mbor.getName(), mvi.getAttributeName());
                    if(attrFormulaInfo != null && !attrFormulaInfo.isAsync()) {
                        FormulaUtils.executeFormula(mbor,actattributeName);
                    }
                }
                double y = mbor.getDouble(actattributeName);
                list.add(y);
                i++;
                // For a non-persistent set, lc is a row count, and a count of 0 or less stops
                // after the first row.
                if ( !msr.getMboSetInfo().isPersistent() &&  i>=lc){
                    break;
                }
                mbor = msr.moveNext();
            }
            Collections.reverse(list);
            i = 0;
            double slope = 0.0;
            if(list.size() > 2) {
                for (Double d : list) {
                    // The x values are 10, 20, 30 and so on, so oldest-to-newest values 5, 7 and 9
                    // give a slope of 0.2. Two or fewer points leave the slope at 0.
                    regression.addData((i+1)*10, d);
                    i++;
                }
                slope = regression.getSlope();
            }
            // The result uses DECIMAL64 rather than the expression's own MathContext.
            return new BigDecimal(slope, MathContext.DECIMAL64);
        } catch (RemoteException | MXException e) {
            e.printStackTrace();
            throw new ExpressionException(e.getMessage());
        }
     
    }

    private static class XY{
        double x, y;
    }
}
