/*
 * Remote marker interface for FMECA records, adding no methods.
 */
package psdi.plusg.app.ticket;

import psdi.mbo.MboRemote;

public interface PlusGInvFMECARemote extends MboRemote {

}
