package psdi.plusg.app.ticket;

import psdi.mbo.MboSetRemote;

/**
 * PlusGListAttendeesSet object.
 */
public interface PlusGListAttendeesSetRemote extends MboSetRemote
{
}
