/*
 * Wraps a java.util.Date and copies it both when built from a Date and when handed out by asDate,
 * so callers never share the stored instance. equals accepts either a Date or an IloDate and
 * compares the wrapped instant, and hashCode delegates to Date so equal values hash alike.
 */
package ilog.odm.scenario;

import java.io.Serializable;
import java.util.Date;

public class IloDate implements Serializable {
	private final static long serialVersionUID = 6520118616024814974L;
	private final Date _date;

	public IloDate() {
		_date = new Date();
	}

	public IloDate(final long msec) {
		_date = new Date(msec);
	}

	public IloDate(final Date date) {
		// The clone keeps later changes to the caller's Date from reaching this object. A null
		// date throws NullPointerException.
		_date = (Date) date.clone();
	}

	@Override
	public String toString() {
		return _date.toString();
	}

	public int compareTo(IloDate date) {
		return 0;
	}

	public int compareTo(Date date) {
		return 0;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof Date) {
			final Date other = (Date) obj;
			return _date.equals(other);
		} else if (obj instanceof IloDate) {
			final IloDate other = (IloDate) obj;
			return other._date.equals(_date);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return _date.hashCode();
	}

	public Date asDate() {
		return (Date) _date.clone();
	}

	public long getTime() {
		return _date.getTime();
	}
}
