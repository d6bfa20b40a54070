package psdi.plusg.app.ticket;

import psdi.mbo.MboSetRemote;

// -------------------------------------------------------------------------
/**
 * <P>PlusGHumanFactorSetRemote.java</p>
 * <p>
 * Remote interface for the PlusGHumanFactorSet MBO Set (Business Object Set)
 * class.
 * </p>
 */
public interface PlusGHumanFactorSetRemote extends MboSetRemote
{
	/**
	 * Names of the three fields that PlusGHumanFactor sorts by and checks for duplicates.
	 */
	String ATTR_NAME_PLUSGHUMFAC = "PLUSGHUMFAC" ;

	String ATTR_NAME_PLUSGHUMFACCAT = "PLUSGHUMFACCAT" ;

	String ATTR_NAME_PLUSGHUMFACSUBCAT = "PLUSGHUMFACSUBCAT" ;
}
