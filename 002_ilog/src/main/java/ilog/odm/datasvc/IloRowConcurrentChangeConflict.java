package ilog.odm.datasvc;

/**
 * A concurrent change conflict between two scenarios.
 *
 * Each conflict provide modifications to the rows the first scenario
 * (called local) and
 * the second scenario (called foreign).
 * 
 * The resolution of a conflict is read with {@link #getResolution()}
 * and set with {@link #setResolution(Resolution)}.
 */
public interface IloRowConcurrentChangeConflict
extends IloRowConcurrentChange {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Resolution for a conflict.
	 */
	public static enum Resolution{
		/** Conflict solved by using local Lhs.*/
		USE_LOCAL,
		/** Conflict solved by using foreign Rhs.*/
		USE_FOREIGN,
		/** Conflict not solved, user wants to merge custom data.*/
		UNKNOWN;
	}
	
	/**
	 * UNKNOWN means unresolved: neither side is taken and custom merged data is expected.
	 */
	Resolution getResolution();
	
	/**
	 * Chooses which side wins, local or foreign.
	 */
	void setResolution(Resolution resolution);
}
