package psdi.plusg.app.po;

import psdi.mbo.MboRemote;

/**
 * Remote type for PlusGPOItemCert, with nothing beyond MboRemote.
 */
public interface PlusGPOItemCertRemote extends MboRemote
{
// Provides a MboRemote for this class
}
