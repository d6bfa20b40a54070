/*
 * Remote marker interface for sequence-of-events records, adding no methods.
 */
package psdi.plusg.app.ticket;

import psdi.mbo.MboRemote;

public interface PlusGInvSequenceEventsRemote extends MboRemote {

}
