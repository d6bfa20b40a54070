package psdi.plusg.app.ticket;

import psdi.mbo.MboRemote;

/**
 * PlusGRCFAResultsRemote object.
 */
public interface PlusGRCFAResultsRemote extends MboRemote
{
}
