/*
 * Remote interface for PlusGRelatedRecordSet; it adds no members.
 */
package psdi.plusg.app.ticket;

import psdi.app.ticket.RelatedRecordSetRemote;

public interface PlusGRelatedRecordSetRemote extends RelatedRecordSetRemote{

}
