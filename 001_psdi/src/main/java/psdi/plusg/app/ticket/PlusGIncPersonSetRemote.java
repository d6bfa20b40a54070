package psdi.plusg.app.ticket;

import psdi.mbo.MboSetRemote;

/**
 * <p>This interface provides remote interface for PlusGIncPersonSet class.</p>
 */
public interface PlusGIncPersonSetRemote extends MboSetRemote
{
}
