/*
 * Links a work order's related-record row to a shift log. The constructor declares a relationship
 * keyed on the row's relatedrecnum and lists the lookup's source and target fields. initValue
 * shows the linked log's shift number on saved rows, and validate rejects duplicates and
 * self-links. action copies the log's shift number, class, org and site onto the row, then asks
 * the row to create the reverse record under the log. initValue and action both read the first row
 * of PLUSGRELATEDRECLOG, so both depend on that relationship resolving from the row's current
 * values.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGRelatedRecCommon;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.util.MXException;

/**
 * Field completion class for related shift logs
 */
public class PlusGFldRelatedRecordWorkOrderShiftLog extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface {

  public PlusGFldRelatedRecordWorkOrderShiftLog()
  {
    /* relationship to the related shift log */
    setRelationship("PLUSGSHIFTLOG", "shiftnum = :relatedrecnum");
    // The three source fields are listed in the same order as the three target fields below.
    // shiftnum is named twice, so the shift number feeds two of the targets.
    addSourceField("plusgshiftlogid");
    addSourceField("shiftnum");
    addSourceField("shiftnum");
    addTargetField("relatedrecid");
    addTargetField("relatedrecnum");
    addTargetField("relatedreckey");
    setNumberField("relatedrecnum");
  }

  @Override
  public void initValue(MboValue mbv) throws MXException, RemoteException
  {
    MboRemote maxObject = mbv.getMbo();
    // New rows, and rows whose relatedrecid is still null, show nothing. Only a saved link has a
    // log to look up.
    if (!maxObject.toBeAdded() && !maxObject.isNull("relatedrecid"))
    {
      MboSetRemote maxLogSet = maxObject.getMboSet("PLUSGRELATEDRECLOG");
      // Show the shift number of the related shift log.
      if (maxLogSet.count() > 0)
      {
        // When the relationship returns several logs, only the first one's shift number is shown.
        // It is written with the same 11L flags that action uses.
        mbv.setValue(maxLogSet.getMbo(0).getString("shiftnum"), 11L);
      }
    }
  }

  @Override
  public void validate(MboValue mbv) throws MXException, RemoteException
  {
    // Both checks throw on failure, and the duplicate check runs first. A row that fails both
    // therefore reports the duplicate.
    Mbo maxAction = mbv.getMbo();

    // check for duplicate records
    PlusGRelatedRecCommon.isDuplicatedInItsSet(maxAction);

    // Check that a ticket doesn't link to itself
    PlusGRelatedRecCommon.checkOwnRelatedRec(maxAction, mbv.getAttributeName());
  }

  /**
   * Assigns the related shift log values to the relatedreckey, relatedrecclass,
   * relatedrecnum and related fields, and creates the reverse related record
   * on the shift log.
   *
   * @param mbv
   * @throws MXException, RemoteException
   */
  @Override
  public void action(MboValue mbv) throws MXException, RemoteException
  {
    MboRemote maxAction = mbv.getMbo();
    // Rows that are not PlusGRelatedRecRemote are left untouched, and no reverse record is made
    // for them.
    if (maxAction instanceof PlusGRelatedRecRemote)
    {
      MboSetRemote maxLogSet = maxAction.getMboSet("PLUSGRELATEDRECLOG");
      // take the first related shift log
      MboRemote maxLog = maxLogSet.getMbo(0);
      if (maxLog == null)
      {
        // If no shift log matches, the method returns before any field is written, so the row
        // keeps its earlier values.
        return;
      }

      // map the object keys to the fields
      maxAction.setValue("relatedreckey", maxLog.getString("shiftnum"), 11L);
      // relatedreckey, relatedrecnum and relatedshiftlog all take the log's shift number, while
      // relatedrecclass is fixed to PLUSGSHIFTLOG.
      maxAction.setValue("relatedrecclass", "PLUSGSHIFTLOG", 11L);
      maxAction.setValue("relatedrecnum", maxLog.getString("shiftnum"), 11L);
      maxAction.setValue("relatedrecorgid", maxLog.getString("orgid"), 11L);
      maxAction.setValue("relatedrecsiteid", maxLog.getString("siteid"), 11L);
      maxAction.setValue("relatedshiftlog",maxLog.getString("shiftnum"),11L);

      PlusGRelatedRecRemote.RelatedRecordKeyClass LOG_KEYS = PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY;
      PlusGRelatedRecRemote.RelatedRecordKeyClass LOG_CLASS = PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS;
      PlusGRelatedRecRemote.RelatedRecordKeyClass LOG_RELKEY = PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY;

      // logKeys describes the shift log side of the reverse record: plusgshiftlogid as its id
      // field, PLUSGSHIFTLOG as its class, and shiftnum as the key that the other side points at.
      Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> logKeys = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass, String>(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
      logKeys.put(LOG_KEYS, "plusgshiftlogid");
      logKeys.put(LOG_CLASS, "PLUSGSHIFTLOG");
      logKeys.put(LOG_RELKEY, "shiftnum");

      // The owner of this related-record row is the record that the reverse link will point back
      // to.
      MboRemote caseMbo = maxAction.getOwner();
      PlusGRelatedRecRemote.RelatedRecordKeyClass CASE_KEYS = PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY;
      PlusGRelatedRecRemote.RelatedRecordKeyClass CASE_CLASS = PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS;
      PlusGRelatedRecRemote.RelatedRecordKeyClass CASE_RELKEY = PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY;

      // caseKeys describes the owner side: workorderid as its id field, this row's own class
      // value, and wonum as its key. Together with logKeys it is passed to the row's
      // createRelatedRecord, along with the log's PLUSGRELATEDWO set.
      Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> caseKeys = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass, String>(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
      caseKeys.put(CASE_KEYS, "workorderid");
      caseKeys.put(CASE_CLASS, maxAction.getString("class"));
      caseKeys.put(CASE_RELKEY, "wonum");

      ((PlusGRelatedRecRemote) maxAction).createRelatedRecord(maxLog.getMboSet("PLUSGRELATEDWO"), maxLog, logKeys, caseMbo,
          caseKeys);

    }

  }

  /**
   * No extra check is made on return from the lookup; validate and action do the work.
   */
  @Override
  public void validateReturnFromLookup(MboRemote lookupMbo) throws MXException, RemoteException
  {
    // intentional no-op
  }

  @Override
  public String[] getAppLink(MboValue mbv) throws MXException, RemoteException
  {
    // The single application named here, plusglog, is the same one the shift log entry variant
    // uses.
    return new String[] { "plusglog" };
  }

}
