package psdi.plusg.app.po;

import psdi.app.po.POSetRemote;

/**
 * Remote set type with nothing beyond POSetRemote.
 */
public interface PlusGPOSetRemote extends POSetRemote
{
// Provides an MboSetRemote for this Class
}
