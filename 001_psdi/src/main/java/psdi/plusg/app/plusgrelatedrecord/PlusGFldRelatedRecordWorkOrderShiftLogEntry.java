/*
 * Links a work order's related-record row to a shift log entry, identified by its id. The
 * constructor sets a relationship on plusgshftlogentryid and maps that one field to all three
 * target fields. initValue shows the linked entry's id on saved rows, and validate rejects
 * duplicates and self-links. action stamps the class, org and site onto the row, then asks the row
 * to create the reverse record under the entry. Unlike the shift log variant, action writes
 * relatedrecclass before it looks the entry up, so the class is set even when no entry is found.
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
 * Field completion class for related shift log entries
 */
public class PlusGFldRelatedRecordWorkOrderShiftLogEntry extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface {

  public PlusGFldRelatedRecordWorkOrderShiftLogEntry()
  {
    /* relationship to the related shift log entry */
    setRelationship("PLUSGSHFTLOGENTRY", "plusgshftlogentryid = :relatedrecnum");
    // The same entry id is listed once for each of the three target fields that follow.
    addSourceField("plusgshftlogentryid");
    addSourceField("plusgshftlogentryid");
    addSourceField("plusgshftlogentryid");
    addTargetField("relatedrecid");
    addTargetField("relatedrecnum");
    addTargetField("relatedreckey");
    setNumberField("relatedrecnum");
  }

  @Override
  public void initValue(MboValue mbv) throws MXException, RemoteException
  {
    MboRemote maxObject = mbv.getMbo();
    // This check is guarded on relatedreckey rather than relatedrecid. New rows, and rows with a
    // null key, are skipped.
    if (!maxObject.toBeAdded() && !maxObject.isNull("relatedreckey"))
    {
      MboSetRemote maxLogEntrySet = maxObject.getMboSet("PLUSGRELATEDRECLOGENTRY");
      // Show the id of the related log entry.
      if (maxLogEntrySet.count() > 0)
      {
        // When several entries match, only the first one's id is shown, written with the same 11L
        // flags that action uses.
        mbv.setValue(maxLogEntrySet.getMbo(0).getString("plusgshftlogentryid"), 11L);
      }
    }
  }

  @Override
  public void validate(MboValue mbv) throws MXException, RemoteException
  {
    // Both checks throw, and duplicates are checked before self-links.
    Mbo maxAction = mbv.getMbo();

    // check for duplicate records
    PlusGRelatedRecCommon.isDuplicatedInItsSet(maxAction);

    // Check that a ticket doesn't link to itself
    PlusGRelatedRecCommon.checkOwnRelatedRec(maxAction, mbv.getAttributeName());
  }

  /**
   * Assigns the related log entry values to the relatedrecclass, org and site
   * fields, and creates the reverse related record on the log entry.
   *
   * @param mbv
   * @throws MXException, RemoteException
   */
  @Override
  public void action(MboValue mbv) throws MXException, RemoteException
  {
    MboRemote maxAction = mbv.getMbo();
    if (maxAction instanceof PlusGRelatedRecRemote)
    {
      // One constant serves both as the row's relatedrecclass and as the CLASS of the entry side,
      // so the two values always match.
      final String LOG_ENTRY_CLASS = "PLUSGLOGENTRY";

      // map the object keys to the fields
      maxAction.setValue("relatedrecclass", LOG_ENTRY_CLASS, 11L);

      MboSetRemote maxLogEntrySet = maxAction.getMboSet("PLUSGRELATEDRECLOGENTRY");
      // take the first related log entry
      MboRemote maxLogEntry = maxLogEntrySet.getMbo(0);

      // With no entry found, only relatedrecclass has been written. Org, site and the reverse
      // record are all skipped.
      if (maxLogEntry != null)
      {
        maxAction.setValue("relatedrecorgid", maxLogEntry.getString("orgid"), 11L);
        maxAction.setValue("relatedrecsiteid", maxLogEntry.getString("siteid"), 11L);

        PlusGRelatedRecRemote.RelatedRecordKeyClass LOG_KEYS = PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY;
        PlusGRelatedRecRemote.RelatedRecordKeyClass LOG_CLASS = PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS;
        PlusGRelatedRecRemote.RelatedRecordKeyClass LOG_RELKEY = PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY;

        // For an entry, the id field doubles as its key, so KEY and RELKEY both name
        // plusgshftlogentryid.
        Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> logKeys = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass, String>(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
        logKeys.put(LOG_KEYS, "plusgshftlogentryid");
        logKeys.put(LOG_CLASS, LOG_ENTRY_CLASS);
        logKeys.put(LOG_RELKEY, "plusgshftlogentryid");

        PlusGRelatedRecRemote.RelatedRecordKeyClass CASE_KEYS = PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY;
        PlusGRelatedRecRemote.RelatedRecordKeyClass CASE_CLASS = PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS;
        PlusGRelatedRecRemote.RelatedRecordKeyClass CASE_RELKEY = PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY;

        // The owner side uses workorderid, this row's class value and wonum. The owner passed
        // along is read again from mbv's Mbo, which is the same object as maxAction.
        Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> caseKeys = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass, String>(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
        caseKeys.put(CASE_KEYS, "workorderid");
        caseKeys.put(CASE_CLASS, maxAction.getString("class"));
        caseKeys.put(CASE_RELKEY, "wonum");

        ((PlusGRelatedRecRemote) maxAction).createRelatedRecord(maxLogEntry.getMboSet("PLUSGRELATEDWO_ENTRY"), maxLogEntry,
            logKeys, mbv.getMbo().getOwner(), caseKeys);
      }

    }

  }

  /**
   * No check is needed when a lookup returns; the linking happens in action.
   */
  @Override
  public void validateReturnFromLookup(MboRemote lookupMbo) throws MXException, RemoteException
  {
    // intentional no-op
  }

  @Override
  public String[] getAppLink(MboValue mbv) throws MXException, RemoteException
  {
    // This variant opens the same plusglog application as the shift log variant.
    return new String[] { "plusglog" };
  }

}
