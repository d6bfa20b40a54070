/*
 * Stand-in for the maintenance host's remote interface of a related record of a ticket or work order.
 */
package psdi.app.ticket;

import psdi.mbo.MboRemote;

public interface RelatedRecordRemote extends MboRemote
{
}
