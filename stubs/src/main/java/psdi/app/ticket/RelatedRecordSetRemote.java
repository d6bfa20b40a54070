/*
 * Stand-in for the maintenance host's remote interface of a set of related records of a ticket or work order.
 */
package psdi.app.ticket;

import psdi.mbo.MboSetRemote;

public interface RelatedRecordSetRemote extends MboSetRemote
{
}
