package psdi.plusg.app.location;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface for the location audit set. It adds nothing to MboSetRemote.
 */
public interface PlusGLocationAuditSetRemote

extends MboSetRemote {


} // end of mboset: PlusGLocationAuditSetRemote
