/*
 * Declares the remote interface for sets of related records, adding nothing to the base set
 * contract.
 */
package psdi.plusg.app.plusgrelatedrecord;

import psdi.mbo.MboSetRemote;

public interface PlusGRelatedRecordSetRemote extends MboSetRemote {
	
}
