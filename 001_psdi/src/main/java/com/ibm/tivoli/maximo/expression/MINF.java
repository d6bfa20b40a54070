/*
 * Computes the smallest value of an attribute across a related set for an expression function
 * given the relation, attribute, timeline attribute and limit as its four parameters. eval returns
 * the base class cached value when hasCachedValue is set. Otherwise it converts the first three
 * parameters to strings, calls min and caches the result as a double under funcKey. min sorts and
 * date-filters only persistent sets and takes their minimum from the set. Non-persistent sets are
 * scanned in memory, optionally capped at a row count.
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

public class MINF extends Function {
	private MboRemote mbo = null;

	public MINF(Expression exp, String name, int numParams) {
		super(exp, name, numParams);
		mbo = exp.getVariables().getMbo();
	}



	@Override
	public BigDecimal eval(List<BigDecimal> parameters) {
		// parameters: relation, attribute name, timeline date attribute, limit
		
		BigDecimal cachedValue = super.eval(parameters);
		if(hasCachedValue)
			return cachedValue;
		
		
		BigDecimal relParam = parameters.get(0);
		BigDecimal attributeParam = parameters.get(1);
		BigDecimal timeLineParam = parameters.get(2);
		BigDecimal limitParam = parameters.get(3);
		
		String relName = this.getStringValForHashCode(relParam);
		String attributeName = this.getStringValForHashCode(attributeParam);
		String timeLineAttrName = this.getStringValForHashCode(timeLineParam);
		
		// The debug message is built only when debug logging is on, so the string concatenation is
		// skipped otherwise.
		if(Expression.EXPLOGGER.isDebugEnabled())
			Expression.EXPLOGGER.debug("Params for function "+this.getName()+" relName="+relName+" attributeName="+attributeName+" timeLineAttrName="+timeLineAttrName+" limitDurationOrCount="+limitParam);
		
		try {
			BigDecimal result = min(mbo, relName, attributeName, timeLineAttrName, limitParam);
			this.cacheFuncValue(funcKey, result==null?null:result.doubleValue());
			return result;
		} catch (RemoteException | MXException e) {
			Expression.EXPLOGGER.error(e.getMessage(),e);
			throw new ExpressionException(e.getMessage());
		}
	}

	public BigDecimal min(MboRemote mbo, String relName, String attributeName, String timeLineAttrName, BigDecimal limitDurationOrCount) throws RemoteException, MXException {
		MboSetRemote msr = mbo.getMboSet(relName);
		
		if(timeLineAttrName!=null && msr.getMboSetInfo().isPersistent())
			msr.setOrderBy(timeLineAttrName.toLowerCase()+" desc");
		double min = 0.0;
		int i = 0;
		// persistent sets: limit is a duration in ms back from now; otherwise a row count
		long lc = limitDurationOrCount.longValue();
		// The window needs a non-blank timeline attribute and a positive limit; with a limit of
		// 604800000 ms only rows dated within the last seven days of server time are kept.
		if (timeLineAttrName !=null && timeLineAttrName.trim().length()>0 && lc > 0 && msr.getMboSetInfo().isPersistent()) {
			long currentTime = MXServer.getMXServer().getDate().getTime();
			Date startDate =  new Date(currentTime - lc);
			msr.setQbe(timeLineAttrName, ">="+ MXFormat.dateTimeToString(startDate, mbo.getUserInfo().getLocale(), mbo.getUserInfo().getTimeZone()));
		}
		if (!msr.getMboSetInfo().isPersistent()) {
			for (MboRemote mbor = msr.moveFirst(); mbor != null; mbor = msr.moveNext()) {
				double value = mbor.getDouble(attributeName);
				if(i == 0 || value<min)
					min=value;
				i++;
				if (lc > 0 && i >= lc)
					break;
			}
		}else
			min = msr.min(attributeName);
		return new BigDecimal(min, getExpression().getMathContext());
		
	}

}
