/*
 * Filters Date values for one criterion: registerAcceptors maps each basic operator to a test of a
 * row value against parameter 0, and convertValue turns Date or String input into the Date those
 * tests compare. Strings go through getStringAsDate, which tries the full timestamp format with an
 * optional fractional-second part, then the date format, then the time format. The parsed result
 * then passes through the overridable normalizeDate hook.
 */
package ilog.odm.filtering.model.impl;

import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.SimpleDateFormat;

import ilog.odm.filtering.model.IloCriterionFilter;
import ilog.odm.filtering.model.IloFilterOperatorBasic;
import ilog.odm.studio.swing.util.table.IloTableFormat;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

public class IloDateCriterionFilter extends IloAbstractCriterionFilter<Date> {

	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public IloDateCriterionFilter(String criterion) {
		super(criterion);
	}

	@Override
	public Class<Date> getParameterClass() {
		return Date.class;
	}

	@Override
	protected Date convertValue(Object object) {
		if (object instanceof Date) {
			return (Date) object;
		}
		if (object instanceof String) {
			// Text is parsed by getStringAsDate; if no format matches, the null result still
			// reaches normalizeDate, which by default returns it unchanged.
			Date date = normalizeDate(getStringAsDate(object.toString()));
			return date;
		}
		// Any other type, null included, is refused with IllegalArgumentException.
		throw new IllegalArgumentException();
	}

	@Override
	protected void registerAcceptors() {
		addOperator(IloFilterOperatorBasic.EQUALS, //
				new Acceptor<Date>() {
					@Override
					public boolean accept(IloCriterionFilter<Date> cf, Date value) {
						return _equals(cf.getParameter(0), value);
					}
				});
		addOperator(IloFilterOperatorBasic.NOT_EQUALS, //
				new Acceptor<Date>() {
					@Override
					public boolean accept(IloCriterionFilter<Date> cf, Date value) {
						return !_equals(cf.getParameter(0), value);
					}
				});
		addOperator(IloFilterOperatorBasic.GREATER_THAN, //
				new Acceptor<Date>() {
					@Override
					public boolean accept(IloCriterionFilter<Date> cf, Date value) {
						// A null value never matches an ordering operator; otherwise the sign of
						// compareTo against parameter 0 decides.
						return value != null ? value.compareTo(cf.getParameter(0)) > 0 : false;
					}
				});
		addOperator(IloFilterOperatorBasic.GREATER_THAN_OR_EQUALS, //
				new Acceptor<Date>() {
					@Override
					public boolean accept(IloCriterionFilter<Date> cf, Date value) {
						return value != null ? value.compareTo(cf.getParameter(0)) >= 0 : false;
					}
				});
		addOperator(IloFilterOperatorBasic.LESS_THAN, //
				new Acceptor<Date>() {
					@Override
					public boolean accept(IloCriterionFilter<Date> cf, Date value) {
						return value != null ? value.compareTo(cf.getParameter(0)) < 0 : false;
					}
				});
		addOperator(IloFilterOperatorBasic.LESS_THAN_OR_EQUALS, //
				new Acceptor<Date>() {
					@Override
					public boolean accept(IloCriterionFilter<Date> cf, Date value) {
						return value != null ? value.compareTo(cf.getParameter(0)) <= 0 : false;
					}
				});
		// DEFINED and UNDEFINED look only at the value and never read parameter 0.
		addOperator(IloFilterOperatorBasic.DEFINED, //
				new Acceptor<Date>() {
					@Override
					public boolean accept(IloCriterionFilter<Date> cf, Date value) {
						return value != null ? true : false;
					}
				});
		addOperator(IloFilterOperatorBasic.UNDEFINED, //
				new Acceptor<Date>() {
					@Override
					public boolean accept(IloCriterionFilter<Date> cf, Date value) {
						return value == null ? true : false;
					}
				});
	}

	@Override
	public IloDateCriterionFilter clone() {
		return (IloDateCriterionFilter) clone(new IloDateCriterionFilter(getCriterion()));
	}

	/**
	 * The format getters are protected so subclasses can parse with formats other than the
	 * IloTableFormat ones.
	 */
	protected SimpleDateFormat getDateFormat() {
		return IloTableFormat.getDateFormat();
	}

	protected SimpleDateFormat getTimeFormat() {
		return IloTableFormat.getTimeFormat();
	}

	protected SimpleDateFormat getTimestampFormat() {
		return IloTableFormat.getTimestampFormat();
	}

	protected SimpleDateFormat getTimestampFullFormat() {
		return IloTableFormat.getTimestampFullFormat();
	}

	protected NumberFormat getTimestampNanosFormat() {
		return IloTableFormat.getTimestampNanosFormat();
	}

	/**
	 * Hook applied to every date parsed from text; the default returns its input, null included.
	 */
	protected Date normalizeDate(Date date) {
		return date;
	}

	/**
	 * Parses a string as a full timestamp (with optional nanos), else as a date, else as a time.
	 * 
	 * @param string
	 *            the text to parse.
	 * @return the parsed date, or <code>null</code> if none of the formats matches.
	 */
	protected Date getStringAsDate(String string) {
		// The lenient flag of the full format is read before parsing and written back afterwards,
		// so the format keeps the setting it had.
		boolean lenient = getTimestampFullFormat().isLenient();
		// One ParsePosition serves both the timestamp and the nanos parse, so the nanos parse
		// starts where the timestamp text ended.
		ParsePosition position = new ParsePosition(0);
		Date timestamp = null;
		timestamp = getTimestampFullFormat().parse(string, position);
		getTimestampFullFormat().setLenient(lenient);

		// An error index other than -1 means the full timestamp format did not match the text from
		// index 0.
		if (position.getErrorIndex() != -1) {
			// not a full timestamp: try a date, then a time
			getTimestampFullFormat().setLenient(lenient);
			try {
				// The date format is tried before the time format, so text both could read is
				// taken as a date.
				return getDateFormat().parse(string);
			} catch (ParseException e) {
				try {
					return getTimeFormat().parse(string);
				} catch (ParseException e1) {
				}
			}
			// Reached only when all three formats fail; timestamp then holds the failed
			// full-format result, null.
			return timestamp;
		}
		// timestamp is ok, test if we have nanos

		Number nanos = getTimestampNanosFormat().parse(string, position);
		// A missing fractional part leaves the plain timestamp; otherwise the parsed number is
		// used as a fraction of a second.
		if (position.getErrorIndex() == -1) {
			// n is that fraction in nanoseconds; 1000 * 1000 * 1000 is 1e9 and still fits in an
			// int.
			int n = (int) (nanos.doubleValue() * (1000 * 1000 * 1000));
			// A whole number of milliseconds, such as n = 250,000,000 from 0.25, is added to the
			// Date itself as 250 ms.
			if (n % (1000 * 1000) == 0) {
				timestamp.setTime(timestamp.getTime() + n / (1000 * 1000));
			} else {
				// Finer fractions, such as n = 1,500, need a java.sql.Timestamp; setNanos replaces
				// the whole fractional second, so milliseconds already in the time are overwritten
				// by n.
				timestamp = new Timestamp(timestamp.getTime());
				((Timestamp) timestamp).setNanos(n);
			}
		}
		return timestamp;
	}
}
