package com.ibm.tivoli.maximo.oilandgas.mbo.strategy;

import com.ibm.tivoli.maximo.oilandgas.audit.strategy.PlusGAuditSpecStrategy;
import com.ibm.tivoli.maximo.oilandgas.certifications.strategy.PlusGCertSpecStrategy;
import com.ibm.tivoli.maximo.oilandgas.locationprofile.strategy.PlusGLocProfSpecStrategy;

/**
 * This factory enables clients to retrieve the correct Specification.
 * Based on the Mbo Name the correct Specification is returned.
 * 
 *
 */
public class PlusGSpecStrategyFactory {

	/**
	 * Each kind holds one cached instance. It is created on first request and shared by every
	 * later caller.
	 */
	private static PlusGISpecStrategy defaultSpecStrategy = null;
	private static PlusGISpecStrategy auditSpecStrategy = null;
	private static PlusGISpecStrategy certSpecStrategy = null;
	private static PlusGISpecStrategy locProfSpecStrategy = null;
	
	/**
	 * Get correct Specification for Mbo.
	 * @param mboName Mbo Name
	 * @return Specification
	 */
	public static PlusGISpecStrategy getInstance(String mboName) {
		// Names match ignoring case. A null or unlisted name falls through to the default
		// strategy, so the result is never null.
		if ("PLUSGAUDIT".equalsIgnoreCase(mboName)) {
			return getAuditSpecStrategy();
		}
		else if ("PLUSGCERT".equalsIgnoreCase(mboName)) {
			return getCertSpecStrategy();
		}
		else if ("PLUSGLOCPROF".equalsIgnoreCase(mboName)) {
			return getLocProfSpecStrategy(); 
		}
		return getDefaultSpecStrategy();
	}
	
	/**
	 * We always return a strategy instance.
	 * @return PlusGISpecStrategy
	 */
	private static PlusGISpecStrategy getDefaultSpecStrategy() {
		if (defaultSpecStrategy == null) {
			defaultSpecStrategy = new PlusGDefaultSpecStrategy();
		}
		return defaultSpecStrategy;
	}

	/**
	 * We always return a strategy instance.
	 * @return PlusGISpecStrategy
	 */
	private static PlusGISpecStrategy getAuditSpecStrategy() {
		if (auditSpecStrategy == null) {
			auditSpecStrategy = new PlusGAuditSpecStrategy();
		}
		return auditSpecStrategy;
	}
	
	/**
	 * We always return a strategy instance.
	 * @return PlusGISpecStrategy
	 */
	private static PlusGISpecStrategy getCertSpecStrategy() {
		if (certSpecStrategy == null) {
			certSpecStrategy = new PlusGCertSpecStrategy();
		}
		return certSpecStrategy;
	}
	
	/**
	 * We always return a strategy instance.
	 * @return PlusGISpecStrategy
	 */
	private static PlusGISpecStrategy getLocProfSpecStrategy() {
		if (locProfSpecStrategy == null) {
			locProfSpecStrategy = new PlusGLocProfSpecStrategy();
		}
		return locProfSpecStrategy;
	}
}
