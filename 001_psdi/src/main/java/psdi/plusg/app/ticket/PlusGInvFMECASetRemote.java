/*
 * Remote marker interface for the FMECA set, adding no methods.
 */
package psdi.plusg.app.ticket;

import psdi.mbo.MboSetRemote;

public interface PlusGInvFMECASetRemote extends MboSetRemote {

}
