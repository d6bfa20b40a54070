package com.ibm.tivoli.maximo.oilandgas.mbo.strategy;

/**
 * Following the Specification Pattern, this interface will be implemented by concrete Specifications 
 * depending on the underlying domain object.
 * 
 * There are cases where different domain objects have similar specifications and still underlying states they 
 * are based on varies.
 * 
 *
 */
public interface PlusGISpecStrategy {

	/**
	 * Each specification can/should provide a matching Behavior Factory
	 * to provide the correct Behavior instance for the correct Mbo Name.
	 * @return The corresponding Behavior Factory or null
	 */
	public PlusGMboBehaviorFactory getBehaviorFactory();
	
	/**
	 * This flag indicates if a behavior or mbo flag is used to trigger mbo behavior.
	 * As these behaviors handle two states (true, false), in some cases it might be 
	 * more natural to use a negative state (i.e. "not Approved" instead of "Approved") 
	 * even though it's still a bi-state indicator. 
	 * 
	 * @return True when the original concept (main record) should be considered for the behavior lookup.
	 * Otherwise the dependent mbo (in the uc context the certification or audit record) is considered.
	 * 
	 */
	public boolean getUseMainRecordStatusForBehavior();
	
}
