/*
 * Backs a record-key field as a lookup onto PLUSGSHIFTLOG by shift number, listing logs of this
 * org and site, org-only logs, or global ones.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldShiftLogEntryRecordKey extends MAXTableDomain
{
  /**
   * Paired by position with the source names: the chosen log's shiftnum, orgid and siteid fill
   * recordkey, orgid and siteid.
   */
  final private String[] targetKeyAttribNames =
  { "recordkey", "orgid", "siteid" };

  final private String[] sourceKeyAttribNames =
  { "shiftnum", "orgid", "siteid" };

  public PlusGFldShiftLogEntryRecordKey(MboValue mbv) throws MXException
  {
    super(mbv);
    this.setRelationship("PLUSGSHIFTLOG", "shiftnum = :recordkey");

    /* Restrict record key to orgid/siteid/global */
    if (!mbv.getMbo().isZombie())
    {
      this
          .setListCriteria("((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null))");
    }
    this.setLookupKeyMapInOrder(targetKeyAttribNames, sourceKeyAttribNames);
  }
}
