package com.ibm.tivoli.maximo.oilandgas.mbo.strategy;

import psdi.security.UserInfo;

/**
 * Creates behavior instances for a type of Mbo.
 * This generic implementation does not know anything about an actual 
 * implementation and returns the default behavior. Classes extending this
 * class can determine implementations based on the type.
 * 
 *
 */
public class PlusGMboBehaviorFactory {

	public PlusGMboBehaviorFactory() {
		super();
	}

	/**
	 * Get instance can be called for the given type.
	 * @param type
	 * @return MboBehavior. Default implementation returns the default behavior.
	 */
	public PlusGIMboBehavior getInstance(String type) {
		// Each call returns a new default behavior. The type is not read, so any value, including
		// null, is accepted. The context setters do nothing in this class.
		return new PlusGMboDefaultBehavior();
	}
	
	/**
	 * @param organizationId Set context organization.
	 */
	public void setOrganization(String organizationId) {
		
	}
	
	/**
	 * @param userInfo Set user context.
	 */
	public void setUserInfo(UserInfo userInfo) {
		
	}

}
