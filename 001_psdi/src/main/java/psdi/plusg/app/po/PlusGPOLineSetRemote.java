package psdi.plusg.app.po;

import psdi.app.po.POLineSetRemote;

/**
 * Remote set type with nothing beyond POLineSetRemote.
 */
public interface PlusGPOLineSetRemote extends POLineSetRemote {
// Provides an MboSetRemote for this Class
}
