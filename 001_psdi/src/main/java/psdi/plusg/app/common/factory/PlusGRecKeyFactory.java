/*
 * Picks the related-record key strategy for an owner class name and hands it out as a shared
 * object. getInstance compares the name against fixed class names and calls one private getter per
 * strategy. Each getter builds its strategy on its first call, stores it in a static field and
 * returns that same object afterwards. Several names map to one strategy, and any name not listed
 * falls back to the ticket strategy.
 */
package psdi.plusg.app.common.factory;

import psdi.plusg.app.common.strategy.PlusGAuditRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGBenefitRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGCertRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGConsqRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGIRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGLocProfRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGOperatingPolicyRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGOperatingProcedureRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGPermitCertificateTypeRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGPermitWorkRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGRegulationRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGRiskAssessmentRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGShiftLogRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGSolutionRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGStandardActionGroupRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGTicketRecKeyStrategy;
import psdi.plusg.app.common.strategy.PlusGWorkOrderRecKeyStrategy;

public class PlusGRecKeyFactory
{
	/**
	 * Static caches, one per strategy type; each stays null until its getter first runs, then
	 * holds the single instance that every later call receives, for every owner name mapped to it.
	 */
	private static PlusGIRecKeyStrategy locProfStrategy = null;
	private static PlusGIRecKeyStrategy certStrategy = null;
	private static PlusGIRecKeyStrategy shiftLogStrategy = null;
	private static PlusGIRecKeyStrategy regulationStrategy = null;
	private static PlusGIRecKeyStrategy operatingPolicyStrategy = null;
	private static PlusGIRecKeyStrategy riskAssessmentStrategy = null;
	private static PlusGIRecKeyStrategy operatingProcedureStrategy = null;
	private static PlusGIRecKeyStrategy standardActionGroupStrategy = null;
	private static PlusGIRecKeyStrategy permitCertificateTypeStrategy = null;
	private static PlusGIRecKeyStrategy workOrderStrategy = null;
	private static PlusGIRecKeyStrategy riskConsequenceStrategy = null;
	private static PlusGIRecKeyStrategy benefitStrategy = null;
	private static PlusGIRecKeyStrategy auditStrategy = null;
	private static PlusGIRecKeyStrategy ticketStrategy = null;
	private static PlusGIRecKeyStrategy solutionStrategy = null;
	private static PlusGIRecKeyStrategy permitWorkStrategy = null;

	/**
	 * Matching is exact and case-sensitive, with the literal on the left so a null name raises no
	 * exception and reaches the fallback. Example: "PLUSGMOC" fails the first seven tests and
	 * matches the work order group, while "plusgmoc" matches nothing and gets the ticket strategy.
	 * The first matching branch wins, so adding a name that is already listed has no effect.
	 */
	public static PlusGIRecKeyStrategy getInstance(String ownerClsName)
	{
		PlusGIRecKeyStrategy instance = null;
		// return the strategy based on the class name
		if ("PLUSGAUDIT".equals(ownerClsName))
		{
			instance = getAuditSurveyStrategy();
		}
		else if ("PLUSGCONSQ".equals(ownerClsName))
		{
			instance = getConsqStrategy();
		}
		else if ("PLUSGCERT".equals(ownerClsName))
		{
			instance = getCertStrategy();
		}
		else if ("PLUSGLOCPROF".equals(ownerClsName))
		{
			instance = getLocProfStrategy();
		}
		else if ("PLUSGREGULATION".equals(ownerClsName))
		{
			instance = getRegulationStrategy();
		}
		else if ("PLUSGBENEFIT".equals(ownerClsName))
		{
			instance = getBenefitStrategy();
		}
		else if ("PLUSGSTDACT".equals(ownerClsName))
		{
			// PLUSGSTDACT reuses the regulation strategy, not the standard action group one, so it
			// receives the same object as PLUSGREGULATION.
			instance = getRegulationStrategy();
		}
		else if ("PLUSGIMPROVE".equals(ownerClsName) || "PLUSGMOCREQUEST".equals(ownerClsName) || "PLUSGMOC".equals(ownerClsName) || "PLUSGDRL".equals(ownerClsName))
		{
			instance = getWorkOrderStrategy();
		}
		else if ("PLUSGPERTYPE".equals(ownerClsName))
		{
			instance = getPermitCertificateTypeStrategy();
		}
		else if ("PLUSGSTDACTGRP".equals(ownerClsName))
		{
			instance = getStandardActionGroupStrategy();
		}
		else if ("PLUSGRISKASSESS".equals(ownerClsName))
		{
			instance = getRiskAssessmentStrategy();
		}
		else if ("PLUSGSHIFTLOG".equals(ownerClsName) || "PLUSGRUNLOG".equals(ownerClsName))
		{
			instance = getShiftLogStrategy();
		}
		else if ("PLUSGPOLICY".equals(ownerClsName))
		{
			instance = getOperatingPolicyStrategy();
		}
		else if ("PLUSGPROCEDURE".equals(ownerClsName))
		{
			instance = getOperatingProcedureStrategy();
		}
		else if ("SOLUTION".equals(ownerClsName))
		{
			instance = getSolutionStrategy();
		}
		else if ("PLUSGPERMITWORK".equals(ownerClsName))
		{
			instance = getPermitWorkStrategy();
		}
		else
		{
			instance = getDefaultTicketStrategy();
		}
		return instance;
	}

	/**
	 * Creates the strategy only on the first call; every getter below repeats this
	 * create-once-then-return pattern with its own field.
	 */
	private static PlusGIRecKeyStrategy getOperatingProcedureStrategy()
	{
		if (operatingProcedureStrategy == null)
		{
			operatingProcedureStrategy = new PlusGOperatingProcedureRecKeyStrategy();
		}
		return operatingProcedureStrategy;
	}

	private static PlusGIRecKeyStrategy getPermitWorkStrategy()
	{
		if (permitWorkStrategy == null)
		{
			permitWorkStrategy = new PlusGPermitWorkRecKeyStrategy();
		}
		return permitWorkStrategy;
	}

	private static PlusGIRecKeyStrategy getSolutionStrategy()
	{
		if (solutionStrategy == null)
		{
			solutionStrategy = new PlusGSolutionRecKeyStrategy();
		}
		return solutionStrategy;
	}

	/**
	 * Reached only from the fallback branch of getInstance.
	 */
	private static PlusGIRecKeyStrategy getDefaultTicketStrategy()
	{
		if (ticketStrategy == null)
		{
			ticketStrategy = new PlusGTicketRecKeyStrategy();
		}
		return ticketStrategy;
	}

	private static PlusGIRecKeyStrategy getOperatingPolicyStrategy()
	{
		if (operatingPolicyStrategy == null)
		{
			operatingPolicyStrategy = new PlusGOperatingPolicyRecKeyStrategy();
		}
		return operatingPolicyStrategy;
	}

	/**
	 * Serves both PLUSGSHIFTLOG and PLUSGRUNLOG.
	 */
	private static PlusGIRecKeyStrategy getShiftLogStrategy()
	{
		if (shiftLogStrategy == null)
		{
			shiftLogStrategy = new PlusGShiftLogRecKeyStrategy();
		}
		return shiftLogStrategy;
	}

	private static PlusGIRecKeyStrategy getRiskAssessmentStrategy()
	{
		if (riskAssessmentStrategy == null)
		{
			riskAssessmentStrategy = new PlusGRiskAssessmentRecKeyStrategy();
		}
		return riskAssessmentStrategy;
	}

	private static PlusGIRecKeyStrategy getStandardActionGroupStrategy()
	{
		if (standardActionGroupStrategy == null)
		{
			standardActionGroupStrategy = new PlusGStandardActionGroupRecKeyStrategy();
		}
		return standardActionGroupStrategy;
	}

	private static PlusGIRecKeyStrategy getPermitCertificateTypeStrategy()
	{
		if (permitCertificateTypeStrategy == null)
		{
			permitCertificateTypeStrategy = new PlusGPermitCertificateTypeRecKeyStrategy();
		}
		return permitCertificateTypeStrategy;
	}

	/**
	 * Serves PLUSGIMPROVE, PLUSGMOCREQUEST, PLUSGMOC and PLUSGDRL.
	 */
	private static PlusGIRecKeyStrategy getWorkOrderStrategy()
	{
		if (workOrderStrategy == null)
		{
			workOrderStrategy = new PlusGWorkOrderRecKeyStrategy();
		}
		return workOrderStrategy;
	}

	private static PlusGIRecKeyStrategy getBenefitStrategy()
	{
		if (benefitStrategy == null)
		{
			benefitStrategy = new PlusGBenefitRecKeyStrategy();
		}
		return benefitStrategy;
	}

	/**
	 * Serves both PLUSGREGULATION and PLUSGSTDACT; whichever is requested first creates the
	 * instance the other then receives.
	 */
	private static PlusGIRecKeyStrategy getRegulationStrategy()
	{
		if (regulationStrategy == null)
		{
			regulationStrategy = new PlusGRegulationRecKeyStrategy();
		}
		return regulationStrategy;
	}

	/**
	 * Serves PLUSGAUDIT, caching its result in auditStrategy.
	 */
	private static PlusGIRecKeyStrategy getAuditSurveyStrategy()
	{
		if (auditStrategy == null)
		{
			auditStrategy = new PlusGAuditRecKeyStrategy();
		}
		return auditStrategy;
	}

	/**
	 * Serves PLUSGCERT; PLUSGPERTYPE uses the separate permit certificate type strategy instead.
	 */
	private static PlusGIRecKeyStrategy getCertStrategy()
	{
		if (certStrategy == null)
		{
			certStrategy = new PlusGCertRecKeyStrategy();
		}
		return certStrategy;
	}

	private static PlusGIRecKeyStrategy getLocProfStrategy()
	{
		if (locProfStrategy == null)
		{
			locProfStrategy = new PlusGLocProfRecKeyStrategy();
		}
		return locProfStrategy;
	}

	/**
	 * Serves PLUSGCONSQ, caching its result in riskConsequenceStrategy.
	 */
	private static PlusGIRecKeyStrategy getConsqStrategy()
	{
		if (riskConsequenceStrategy == null)
		{
			riskConsequenceStrategy = new PlusGConsqRecKeyStrategy();
		}
		return riskConsequenceStrategy;
	}
}
