/*
 * Remote interface for the risk assessment set, holding three shared name constants, each equal to
 * its own identifier.
 */
package psdi.plusg.app.plusgrsk;

import psdi.mbo.MboSetRemote;

/**
 * Interface for {@link PlusGRiskAssessSet}
 */
public interface PlusGRiskAssessSetRemote extends MboSetRemote
{
	static String PLUSGRISKLIST = "PLUSGRISKLIST";
	static String PLUSGRELATEDWO = "PLUSGRELATEDWO";
	static String PLUSGRELATEDTICKET = "PLUSGRELATEDTICKET";
}
