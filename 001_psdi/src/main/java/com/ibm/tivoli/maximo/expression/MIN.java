/*
 * Finds the smallest value of one attribute over the rows of a related set. The relation, the
 * attribute and an optional timeline date attribute come from the function's own name, after a
 * five-character prefix. eval passes that name and its limit parameter to average. average parses
 * the name, may keep only recent rows of a persistent set, then scans a non-persistent set or asks
 * a persistent set for its minimum.
 */
package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;
import java.math.MathContext;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class MIN extends Function {
	private MboRemote mbo = null;

	public MIN(Expression exp, String name, int numParams) {
		super(exp, name, numParams);
		mbo = exp.getVariables().getMbo();
	}



	@Override
	public BigDecimal eval(List<BigDecimal> parameters) {
		BigDecimal limit = parameters.get(0);
		try {
			return average(mbo, this.getName(), limit);
		} catch (RemoteException | MXException e) {
			e.printStackTrace();
			// Checked failures are printed and rethrown as the unchecked ExpressionException
			// carrying only the message.
			throw new ExpressionException(e.getMessage());
		}
	}

	public BigDecimal average(MboRemote mbo, String attributeName, BigDecimal limitDurationOrCount) throws RemoteException, MXException {
		// after the 5 character prefix: <relname>$<attribute-name>[$<timeline-date-attribute>]
		String actattributeName = attributeName.substring(5);
		String[] tokens = actattributeName.split("\\$");
		String relName = tokens[0];
		actattributeName = tokens[1];
		String timelineAttr = null;
		if (tokens.length > 2)
			timelineAttr = tokens[2];

		MboSetRemote msr = mbo.getMboSet(relName);
		if(timelineAttr!=null)
			msr.setOrderBy(timelineAttr.toLowerCase()+" desc");
		double min = 0.0;
		int i = 0;
		// persistent sets: limit is a duration in ms back from now; otherwise a row count
		long lc = limitDurationOrCount.longValue();
		if (lc > 0 && timelineAttr != null && msr.getMboSetInfo().isPersistent()) {
			long currentTime = MXServer.getMXServer().getDate().getTime();
			Date startDate =  new Date(currentTime - lc);
			msr.setQbe(timelineAttr, ">="+ MXFormat.dateTimeToString(startDate, mbo.getUserInfo().getLocale(), mbo.getUserInfo().getTimeZone()));
		}
		if (!msr.getMboSetInfo().isPersistent()) {
			for (MboRemote mbor = msr.moveFirst(); mbor != null; mbor = msr.moveNext()) {
				double value = mbor.getDouble(actattributeName);
				// The first row always replaces the 0.0 start value, so an all-positive set still
				// yields its true minimum; an empty set returns 0.0.
				if(i == 0 || value<min)
					min=value;
				i++;
				if (lc > 0 && i >= lc)
					break;
			}
		}else
			min = msr.min(actattributeName);
		return new BigDecimal(min, MathContext.DECIMAL64);
	}

}
