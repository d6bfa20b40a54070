package psdi.plusg.app.ticket;

import psdi.mbo.MboRemote;

/**
 * PlusGListAttendeesRemote object.
 */
public interface PlusGListAttendeesRemote extends MboRemote {
}
