package psdi.plusg.app.po;

import psdi.mbo.MboSetRemote;

/**
 * Remote set type with nothing beyond MboSetRemote.
 */
public interface PlusGPOItemCertSetRemote extends MboSetRemote
{
// Provides an MboSetRemote for this class.
}
