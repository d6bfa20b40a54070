package psdi.plusg.app.ticket;

import psdi.mbo.MboSetRemote;

/**
 * PlusGRCFAResultsSet object.
 */
public interface PlusGRCFAResultsSetRemote extends MboSetRemote
{
}
