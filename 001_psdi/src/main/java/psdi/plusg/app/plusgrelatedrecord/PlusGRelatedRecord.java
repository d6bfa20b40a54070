/*
 * Business object for one related-record row. It ties an owning record, stored as recordkey and
 * class, to another record, stored as relatedreckey, relatedrecclass, org and site. New rows take
 * their key, class and default relate type from the owner, and saved rows lock their key and class
 * fields. Deletion is gated first by the owner's read-only status and then by relate type.
 * Deleting a link between work orders, drill completions or permits also removes the one matching
 * reverse row. Static helpers build one link, or a pair of opposite links saved together, and
 * copyPTWToRelatedRecSet copies selected permits into the owner's permit links, warning about
 * those already linked.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.plusgben.PlusGBenefitRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGRelatedRecord extends Mbo implements PlusGRelatedRecordRemote
{
  /**
   * These attributes are left out when a row is duplicated; see skipCopyField.
   */
  protected final String[] NOT_DUPLICATE_FIELDS = new String[]
  {
      "recordkey"
  };
  String objectName = null;

  public PlusGRelatedRecord(MboSet ms) throws RemoteException
  {
    super(ms);
  }

  @Override
  public void init() throws MXException
  {
    super.init();
    // Saved rows get their key and class fields set read-only, while new rows keep them editable.
    if (!toBeAdded())
    {
      setFieldFlag(new String[] { "relatedreckey", "relatedrecclass", "relatedrecwonum", "relatedrecwoclass" },
          READONLY, true);
    }
  }

  @Override
  public void add() throws MXException, RemoteException
  {
    // The parent add runs first, then the method access check, and only then are the owner-derived
    // defaults written.
    super.add();
    checkMethodAccess("add", 0L);
    MboRemote maxObject = getOwner();
    if (maxObject != null)
    {
      long accessCheck = 11L;
      // The default relate type is the external value that the RELATETYPE domain lists for the
      // internal value RELATED.
      String defaultType = getTranslator().toExternalDefaultValue("RELATETYPE", "RELATED", this);
      // recordkey holds the owner's unique id, and class holds the owner's object name. class is
      // set without the 11L flags used for the other two fields.
      setValue("recordkey", maxObject.getUniqueIDValue(), accessCheck);
      setValue("relatetype", defaultType, accessCheck);
      setValue("class", maxObject.getName());
    }
  }

  /**
   * checks if the record can be deleted - only related records can be deleted
   */
  @Override
  public void canDelete() throws MXException, RemoteException
  {
    super.canDelete();
    // The relate type is converted to its internal value, so the checks below compare against
    // RELATED, RELATEDTOGLOBAL and ISGLOBAL rather than against the displayed text.
    String relateTypeValue = getTranslator().toInternalString("RELATETYPE", getString("relatetype"));

    /* check if the record is readonly */
    try
    {
      MboRemote maxOwner = this.getOwner();

      // The owner checks run before the toBeAdded test, so a read-only benefit or shift log owner
      // blocks deletion even of unsaved rows. A benefit owner reports its bennum; a shift log
      // owner reports its status.
      if (maxOwner != null && maxOwner instanceof PlusGBenefitRemote)
      {
        PlusGBenefitRemote maxBen = (PlusGBenefitRemote) maxOwner;
        if (maxBen.isMboInReadOnlyStatus())
        {
          Object[] extra = new Object[] { maxOwner.getString("bennum") };
          if (BidiUtils.isBidiEnabled())
          {
            extra[0] = BidiUtils.buildAndPush(maxOwner.getName(), "bennum", (String) extra[0], maxOwner.getUserInfo().getLangCode());
          }
          throw new MXApplicationException("plusgben", "ImpactReadOnly", extra);
        }
      }
      else if (maxOwner != null && maxOwner instanceof PlusGShiftLogRemote)
      {
        PlusGShiftLogRemote maxLog = (PlusGShiftLogRemote) maxOwner;
        if (maxLog.isMboInReadOnlyStatus())
        {
          Object[] extra = new Object[] { maxOwner.getString("status") };
          if (BidiUtils.isBidiEnabled())
          {
            extra[0] = BidiUtils.buildAndPush(maxOwner.getName(), "status", (String) extra[0], maxOwner.getUserInfo().getLangCode());
          }
          throw new MXApplicationException("plusglog", "relRecordNoDelete", extra);
        }
      }

    }
    catch (RemoteException re)
    {
      // A remote failure while reading the owner is rethrown as a system error that carries the
      // cause.
      throw new MXSystemException("system", "remoteexception", re);
    }

    // Unsaved rows whose owner passed the read-only checks can always be removed.
    if (toBeAdded())
    {
      return; // records not yet saved can always be deleted
    }

    // For a saved row, RELATED and RELATEDTOGLOBAL pass. ISGLOBAL passes only under an owner based
    // on RELATEDRECORD. Any other type, for example ORIGINATOR, throws RelatedRecNoDelete.
    if (!"RELATED".equals(relateTypeValue)
        && !"RELATEDTOGLOBAL".equals(relateTypeValue))
    {
      // We're going to avoid deleting anything except for the 'RELATED'
      // and RELATEDTOGLOBAL records

      if (getOwner() != null && getOwner().isBasedOn("RELATEDRECORD") && "ISGLOBAL".equals(relateTypeValue))
      {
        // a global record may be deleted when the owner is a related record
        return;
      }
      throw new MXApplicationException("ticket", "RelatedRecNoDelete");
    }
  }

  /*
   * @see
   * psdi.plusg.app.plusgrelatedrecord.PlusGRelatedRecordRemote#validateRelTkIdAndRelTkClass
   * (boolean, java.lang.String, java.lang.String)
   */
  @Override
  public MboRemote validateRelTkIdAndRelTkClass(boolean isClassReflection, String relTkId, String relTkClass)
      throws MXException, RemoteException
  {
    // null is returned when either argument is empty, and no query is run in that case.
    MboRemote workOrder = null;
    // relTkId and relTkClass must be non-null, because equals is called on them.
    if (!relTkId.equals("") && !relTkClass.equals(""))
    {
      // When isClassReflection is false, a WORKORDER is looked up by wonum and woclass. When it is
      // true, a TICKET is looked up by ticketid and class.
      if (!isClassReflection)
      {
        SqlFormat workOrderSQLFMT = new SqlFormat(getUserInfo(), "wonum=:1 and woclass=:2");
        workOrderSQLFMT.setObject(1, "WORKORDER", "wonum", relTkId);
        workOrderSQLFMT.setObject(2, "WORKORDER", "woclass", relTkClass);

        // The formatted where clause feeds a named set, $WORKORDER. No match throws WODoNotExists;
        // otherwise the first match is returned.
        MboSetRemote workOrderSet = getMboSet("$WORKORDER", "WORKORDER", workOrderSQLFMT.format());
        if (workOrderSet.isEmpty())
        {
          /* throw error if the work order entered does not exist */
          throw new MXApplicationException("ticket", "WODoNotExists");
        }
        else
        {
          workOrder = workOrderSet.getMbo(0);
        }
      }
      else
      {
        SqlFormat ticketSQLFMT = new SqlFormat(getUserInfo(), "ticketid=:1 and class=:2");
        ticketSQLFMT.setObject(1, "TICKET", "ticketid", relTkId);
        ticketSQLFMT.setObject(2, "TICKET", "class", relTkClass);

        // The ticket branch works the same way but uses the $TICKET set and the NotExists message.
        MboSetRemote ticketSFMT = getMboSet("$TICKET", "TICKET", ticketSQLFMT.format());

        if (ticketSFMT.isEmpty())
        {
          /* throw error if the ticket entered does not exist */
          throw new MXApplicationException("ticket", "NotExists");
        }
        else
        {
          workOrder = ticketSFMT.getMbo(0);
        }
      }
    }

    return workOrder;
  }

  /**
   * Indicates whether the Mbo should copy a particular field to the duplicate
   * instance. Fields listed in NOT_DUPLICATE_FIELDS are never copied.
   *
   * @param mbvi
   *          The MboValueInfo of the field.
   * @return boolean indicating if the field value should be skipped.
   * @throws MXException
   *           Thrown if there is an application specific error.
   * @throws RemoteException
   *           Thrown if there is a network/communications failure.
   */

  @Override
  protected boolean skipCopyField(psdi.mbo.MboValueInfo mbvi) throws RemoteException, MXException
  {
    // The check starts from the parent's decision, so anything the parent skips stays skipped. The
    // list can only add skips, and its names are matched ignoring case.
    boolean doNotDuplicate = super.skipCopyField(mbvi);

    String attrName = mbvi.getAttributeName();
    for (int i = 0; i < NOT_DUPLICATE_FIELDS.length; i++)
    {
      if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(attrName))
      {
        doNotDuplicate = true;
      }
    }
    return doNotDuplicate;
  }

  /**
   * Creates one PlusGRelatedRec under the set relSet with the given
   * relationship type.
   *
   * @param relSet
   * @param mine
   * @param sourceRecordKey
   * @param otherMbo
   * @param targetRecordKey
   * @param relationshipType
   * @return MboRemote
   * @throws RemoteException
   * @throws MXException
   */
  public static MboRemote createRelatedRecord(MboSetRemote relSet, MboRemote mine,
      Map<PlusGRelatedRecordRemote.RelatedRecordKeyClass, String> sourceRecordKey, MboRemote otherMbo,
      Map<PlusGRelatedRecordRemote.RelatedRecordKeyClass, String> targetRecordKey, String relationshipType)
      throws RemoteException, MXException
  {
    // The row is added without access checks. The work order and permit fields are made optional,
    // so a row that does not set them can still be saved.
    MboRemote relatedRec = relSet.add(NOACCESSCHECK);
    relatedRec.setFieldFlag("relatedrecwonum", REQUIRED, false);
    relatedRec.setFieldFlag("relatedrecwoclass", REQUIRED, false);
    relatedRec.setFieldFlag("plusgpermitworkid", REQUIRED, false);
    relatedRec.setFieldFlag("plusgpermitworknum", REQUIRED, false);
    // recordkey is read from mine at the field named by the source map's KEY, and class is taken
    // from its CLASS. For example, KEY=plusgshiftlogid with CLASS=PLUSGSHIFTLOG gives recordkey =
    // that log's id and class = PLUSGSHIFTLOG.
    relatedRec.setValue("recordkey",
        mine.getString(sourceRecordKey.get(PlusGRelatedRecordRemote.RelatedRecordKeyClass.KEY)), 11L);
    relatedRec.setValue("class", sourceRecordKey.get(PlusGRelatedRecordRemote.RelatedRecordKeyClass.CLASS),
        11L);
    // relatedreckey is read from otherMbo at the field named by the target map's RELKEY.
    // relatedrecclass is that map's CLASS entry.
    relatedRec.setValue("relatedreckey",
        otherMbo.getString(targetRecordKey.get(PlusGRelatedRecordRemote.RelatedRecordKeyClass.RELKEY)), 11L);
    relatedRec.setValue("relatedrecclass",
        targetRecordKey.get(PlusGRelatedRecordRemote.RelatedRecordKeyClass.CLASS), 11L);
    // Site and org always come from otherMbo, the record being linked to.
    relatedRec.setValue("relatedrecsiteid", otherMbo.getString("siteid"), 11L);
    relatedRec.setValue("relatedrecorgid", otherMbo.getString("orgid"), 11L);
    // relationshipType is an internal RELATETYPE value, converted to its external default in the
    // context of otherMbo.
    relatedRec.setValue("relatetype",
        MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("RELATETYPE", relationshipType, otherMbo),
        11L);

    return relatedRec;
  }

  /**
   * This overload creates a link of type RELATED.
   */
  public static MboRemote createRelatedRecord(MboSetRemote relSet, MboRemote mine,
      Map<PlusGRelatedRecordRemote.RelatedRecordKeyClass, String> sourceRecordKey, MboRemote otherMbo,
      Map<PlusGRelatedRecordRemote.RelatedRecordKeyClass, String> targetRecordKey) throws RemoteException, MXException
  {
    return createRelatedRecord(relSet, mine, sourceRecordKey, otherMbo, targetRecordKey,
        "RELATED");
  }

  /**
   * Creates two PlusGRelatedRecs, one in each direction, and saves them.
   *
   * @param mine
   * @param sourceRecordKey
   * @param other
   * @param targetRecordKey
   * @param relationshipType
   *          this identifies the relationship type.
   * @param userInfo
   * @throws RemoteException
   * @throws MXException
   */
  public static void createRelationship(MboRemote mine,
      Map<PlusGRelatedRecordRemote.RelatedRecordKeyClass, String> sourceRecordKey, MboRemote other,
      Map<PlusGRelatedRecordRemote.RelatedRecordKeyClass, String> targetRecordKey, Relationships relationshipType,
      UserInfo userInfo) throws RemoteException, MXException
  {
    // Both rows go into one new PLUSGRELATEDREC set under userInfo, and the single save at the end
    // stores them together.
    MboSetRemote prgSet = MXServer.getMXServer().getMboSet("PLUSGRELATEDREC", userInfo);

    String mineToOther = null;
    String otherToMine = null;

    // ORIGINATOR_FOLLOWUP gives mine's row FOLLOWUP and other's row ORIGINATOR. RELATED gives both
    // rows RELATED.
    switch (relationshipType)
    {

    case ORIGINATOR_FOLLOWUP:
      otherToMine = "ORIGINATOR";
      mineToOther = "FOLLOWUP";
      break;

    case RELATED:
      mineToOther = otherToMine = "RELATED";
      break;

    default:
      break;
    }
    // The second call swaps the roles, so other gets a row keyed by its own KEY field that points
    // at mine's RELKEY.
    createRelatedRecord(prgSet, mine, sourceRecordKey, other, targetRecordKey, mineToOther);
    // Swapping the giver's record with target.
    createRelatedRecord(prgSet, other, targetRecordKey, mine, sourceRecordKey, otherToMine);

    prgSet.save();
  }

  /*
   * @see psdi.mbo.Mbo#delete(long)
   */
  @Override
  public void delete(long lockMode) throws MXException, RemoteException
  {
    // The parent delete runs first. The reverse row is handled only when the owner is not itself a
    // PlusGRelatedRecord.
    super.delete(lockMode);
    if (!(getOwner() instanceof PlusGRelatedRecord))
    {
      // This applies only when relatedreckey is non-empty and both class and relatedrecclass are
      // WORKORDER, DRILLCOMP or PLUSGPERMITWORK, compared ignoring case.
      if (!(getString("relatedreckey")).equalsIgnoreCase("")
          && ((getString("class")).equalsIgnoreCase("WORKORDER") || (getString("class")).equalsIgnoreCase("DRILLCOMP") || (getString(
          "class")).equalsIgnoreCase("PLUSGPERMITWORK"))
          && ((getString("relatedrecclass")).equalsIgnoreCase("WORKORDER")
              || (getString("relatedrecclass")).equalsIgnoreCase("DRILLCOMP")
              || (getString("relatedrecclass")).equalsIgnoreCase("PLUSGPERMITWORK")))
      {
        // The reverse row is found by its recordkey, by a class equal to this row's
        // relatedrecclass, and by a relatedreckey pointing back at this side.
        String whereClause = "recordkey = :1 and class = :2 and relatedreckey= :3";
        SqlFormat origRelRecSQLFormat = new SqlFormat(whereClause);
        origRelRecSQLFormat.setObject(2, "PLUSGRELATEDREC", "relatedrecclass", this.getString("relatedrecclass"));
        // Under a work order or drill completion, the reverse row's recordkey is this row's
        // relatedreckey, and it points back at the owner's wonum.
        if ((this.getString("class")).equalsIgnoreCase("WORKORDER") || (this.getString("class")).equalsIgnoreCase("DRILLCOMP"))
        {
          origRelRecSQLFormat.setObject(1, "PLUSGRELATEDREC", "recordkey", this.getString("relatedreckey"));
          origRelRecSQLFormat.setObject(3, "PLUSGRELATEDREC", "relatedreckey", this.getOwner().getString("wonum"));

        }
        else if ((this.getString("class")).equalsIgnoreCase("PLUSGPERMITWORK"))
        {
          // A permit row linked to a work order or drill completion holds a wonum in
          // relatedreckey. The work order is looked up by wonum, site and org to get its
          // workorderid for recordkey; if none is found, nothing more is deleted.
          if (((this.getString("relatedrecclass")).equalsIgnoreCase("WORKORDER"))
              || (this.getString("relatedrecclass")).equalsIgnoreCase("DRILLCOMP"))
          {

            MboSetRemote sourceMboSet = this.getMboSet("WORKORDER", "WORKORDER",
                "wonum = :relatedreckey and siteid= :relatedrecsiteid and orgid= :relatedrecorgid");
            MboRemote sourceMbo = sourceMboSet.getMbo(0);
            if (sourceMbo == null)
            {
              return;
            }
            int sourceKey = sourceMbo.getInt("workorderid");
            String sourceKeyInStr = Integer.toString(sourceKey);
            origRelRecSQLFormat.setObject(1, "PLUSGRELATEDREC", "recordkey", sourceKeyInStr);
          }
          else if ((this.getString("relatedrecclass")).equalsIgnoreCase("PLUSGPERMITWORK"))
          {
            // For a permit-to-permit link, relatedreckey is used directly as the reverse row's
            // recordkey.
            origRelRecSQLFormat.setObject(1, "PLUSGRELATEDREC", "recordkey", this.getString("relatedreckey"));
          }

          // For both permit cases, the reverse row points back at this row's own recordkey.
          origRelRecSQLFormat.setObject(3, "PLUSGRELATEDREC", "relatedreckey", this.getString("recordkey"));
        }

        MboSetRemote origRelRec = this.getMboSet("$PLUSGRELREC", "PLUSGRELATEDREC", origRelRecSQLFormat.format());

        // The reverse row is deleted only when exactly one row matches. Zero or several matches
        // leave everything as it is.
        if (origRelRec.count(16) == 1)
        {
          origRelRec.getMbo(0).delete(lockMode);
        }
      }

    }
  }

  @Override
  public void copyPTWToRelatedRecSet(MboSetRemote selectedPTWSet) throws MXException, RemoteException
  {
    // The method works on the owner's PLUSGRELATEDPTW set, not on this row's set.
    MboSetRemote relatedPTWSet = this.getOwner().getMboSet("PLUSGRELATEDPTW");
    // Earlier warnings on this row's set are cleared, so only the duplicates found in this call
    // are reported.
    Vector selection = selectedPTWSet.getSelection();
    ((MboSet) this.getThisMboSet()).clearWarnings();

    // Every existing permit link is compared with every selected permit. A permit whose
    // plusgpermitworkid equals an existing relatedreckey is unselected, and a NoDupRelRecord
    // warning is added with its number and that field's title.
    MboSetEnumeration mosEnum = new MboSetEnumeration(relatedPTWSet);
    while (mosEnum.hasMoreElements())
    {
      MboRemote selPTW = mosEnum.nextMbo();
      for (MboRemote selPTW1 : (Vector<MboRemote>) selection)
      {
        if (PlusGCommon.compareMbos(selPTW, new String[] { "relatedreckey" }, selPTW1,
            new String[] { "plusgpermitworkid" }))
        {

          Object[] extra = new Object[] { selPTW1.getString("permitworknum"),
              selPTW1.getMboValueInfoStatic("permitworknum").getTitle() };
          selPTW1.unselect();
          if (BidiUtils.isBidiEnabled())
          {
            extra[0] = BidiUtils.buildAndPush(selPTW1.getName(), "permitworknum", (String) extra[0],
                selPTW1.getUserInfo().getLangCode());
            extra[1] = BidiUtils.buildAndPush("maxattribute", "title", (String) extra[1], selPTW1.getUserInfo().getLangCode());
          }
          this.getThisMboSet().addWarning(new MXApplicationException("plusgsystem", "NoDupRelRecord", extra));
        }
      }

    }
    // plusgpermitworkid is copied to itself, and permitworknum is copied to plusgpermitworknum.
    String[] fromAttribute = new String[] { "plusgpermitworkid", "permitworknum" };
    String[] toAttribute = new String[] { "plusgpermitworkid", "plusgpermitworknum" };
    try
    {
      // If the copy fails, the duplicate warnings are cleared before the error is rethrown.
      relatedPTWSet.copy(selectedPTWSet, fromAttribute, toAttribute);
    }
    catch (MXException e)
    {
      ((MboSet) this.getThisMboSet()).clearWarnings();
      throw e;
    }
  }

}
