/*
 * Remote interface for the set of schedule period records; it declares only field-name constants,
 * so callers can name period attributes without literal strings.
 */
package psdi.app.asset;

public interface DepSchedPeriodsSetRemote extends psdi.mbo.MboSetRemote
{
	/**
	 * Every value here except DEPSCHEDPERIODSID also appears as a FIELD_ constant in
	 * DepSchedRemote.
	 */
	public final static java.lang.String FIELD_CURRENTVALUE = "CURRENTVALUE";

	public final static java.lang.String FIELD_DEPAMT = "DEPAMT";

	public final static java.lang.String FIELD_DEPDATE = "DEPDATE";

	public final static java.lang.String FIELD_DEPMETERLTD = "DEPMETERLTD";

	/**
	 * DEPSCHEDNUM and ORGID are copied from the owning schedule whenever a period record is added.
	 */
	public final static java.lang.String FIELD_DEPSCHEDNUM = "DEPSCHEDNUM";

	public final static java.lang.String FIELD_DEPSCHEDPERIODSID = "DEPSCHEDPERIODSID";

	public final static java.lang.String FIELD_GLTRANSCREATED = "GLTRANSCREATED";

	public final static java.lang.String FIELD_ORGID = "ORGID";

	public final static java.lang.String FIELD_PERIODNUM = "PERIODNUM";

	public final static java.lang.String FIELD_RECALCPOINT = "RECALCPOINT";

	public final static java.lang.String FIELD_TOTALDEP = "TOTALDEP";
}
