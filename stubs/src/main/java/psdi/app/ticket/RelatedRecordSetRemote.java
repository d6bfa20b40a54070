/*
 * Stand-in for the maintenance host's remote interface of a set of related record of a ticket or work order records.
 */
package psdi.app.ticket;

import psdi.mbo.MboSetRemote;

public interface RelatedRecordSetRemote extends MboSetRemote
{
}
