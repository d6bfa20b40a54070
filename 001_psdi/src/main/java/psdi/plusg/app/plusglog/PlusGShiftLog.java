package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.plusg.app.common.PlusGRelatedRec;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.app.plusgben.PlusGBenefitRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Title:		PlusGShiftLog
 * Description:	The PlusGShiftLog class is used to handle the operations on the PLUSGSHIFTLOG MBOSet.
 */
public class PlusGShiftLog extends StatefulMbo implements PlusGShiftLogRemote {

  /**
   * The single list of linear asset fields for both clearLinearAssetFields and
   * setLinearAssetFieldsReadOnly, so a field added here is both cleared and locked.
   */
  private static final String[] linearAssetFields = { "ASSETFEATUREID", "FEATURE", "FEATURELABEL", "STARTBASEMEASURE",
      "ENDBASEMEASURE", "BASEMEASUREUNITID", "STARTMEASURE", "STARTMEASUREUNITID", "STARTASSETFEATUREID",
      "STARTFEATURELABEL", "STARTOFFSET", "STARTOFFSETUNITID", "STARTYOFFSET", "STARTYOFFSETREF", "STARTZOFFSET",
      "STARTZOFFSETREF", "ENDMEASURE", "ENDMEASUREUNITID", "ENDASSETFEATUREID", "ENDFEATURELABEL", "ENDOFFSET",
      "ENDOFFSETUNITID", "ENDYOFFSET", "ENDYOFFSETREF", "ENDZOFFSET", "ENDZOFFSETREF" };

  /**
   * Constructor. Constructs the object.
   * 
   * @param ms the owner mboset
   */
  public PlusGShiftLog(MboSet ms) throws RemoteException {
    super(ms);
  }

  /**
   * Add. Initializes the status to DRAFT when a new PlusGShiftLog is created.
   * 
   * @exception MXException
   * @exception java.rmi.RemoteException
   */
  public void add() throws psdi.util.MXException, java.rmi.RemoteException {
    super.add();
    // The status is stored as the external value mapped to internal DRAFT, because later checks
    // translate it back to the internal value.
    setValue("status", getTranslator().toExternalDefaultValue("PLUSGSHFTLOGSTATUS", "DRAFT", this));
    setValue("statusdate", MXServer.getMXServer().getDate());
  }

  /**
   * Init override.  Manage flags on "shiftnum".  When Record goes into Inactive status, flag all fields ReadOnly.
   * 
   * @exception MXException
   *            Catch exceptions that occur
   */
  public void init() throws MXException {
    super.init();
    // shiftnum can be edited only until the record is first saved.
    if (!toBeAdded()) {
      setFieldFlag("shiftnum", MboConstants.READONLY, true);
    }
    try {
      // INACTIVE locks every attribute listed in MAXATTRIBUTE and the classification set. ACTIVE
      // locks only the start and finish dates. An empty status skips the translation.
      if (isMboInReadOnlyStatus()) {

        /*
         * Put all of the fields in the record into ReadOnly mode
         */
        MboSetRemote attr = getMboSet("$PLUSGSHIFTLOG_MAXATTRIBUTE", "MAXATTRIBUTE",
            "objectname = 'PLUSGSHIFTLOG'");
        for (int i = 0; i < attr.count(); i++) {
          setFieldFlag(attr.getMbo(i).getString("attributename"), MboConstants.READONLY, true);
        }
        getMboSet("CLASSSTRUCTURE").setFlag(MboConstants.READONLY, true);
      } else if (!getString("status").equals("") && getTranslator()
          .toInternalString("PLUSGSHFTLOGSTATUS", getString("status"), this).equalsIgnoreCase("ACTIVE")) {
        setFieldFlag(new String[] { "startdate", "finishdate" }, MboConstants.READONLY, true);
      }
    } catch (RemoteException r) {
      throw new psdi.util.MXApplicationException("system", "remoteexception");
    }
  }

  /**
   * Save.  At save, clear assetid and locationsid when assetnum or location is null.
   * 
   * @exception MXException
   * @exception java.rmi.RemoteException
   */
  protected void save() throws psdi.util.MXException, java.rmi.RemoteException {
    // At save, set the assetid attribute to null if assetnum is null
    MboValue assetnum = getMboValue("assetnum");
    MboValue location = getMboValue("location");

    // assetid and locationsid are cleared before super.save, so a cleared assetnum or location
    // leaves no stale id behind.
    if (assetnum.isNull()) {
      setValueNull("assetid", NOACCESSCHECK);
    }

    if (location.isNull()) {
      setValueNull("locationsid", NOACCESSCHECK);
    }

    super.save();
  }

  /**
   * Can Delete.  Do not allow this record to be delete if it is in any status
   * other than DRAFT or INACTIVE status, or if it has related records.
   * 
   * @exception MXException
   * @exception java.rmi.RemoteException
   */
  public void canDelete() throws psdi.util.MXException, java.rmi.RemoteException {

    // Check if it's in any status other than DRAFT or INACTIVE
    if ((!getTranslator().toInternalString("PLUSGSHFTLOGSTATUS", getString("status"), this)
        .equalsIgnoreCase("DRAFT"))
        && (!getTranslator().toInternalString("PLUSGSHFTLOGSTATUS", getString("status"), this)
            .equalsIgnoreCase("INACTIVE"))) {
      String draftStatus = getTranslator().toExternalList("PLUSGSHFTLOGSTATUS", "DRAFT", this);
      String inactiveStatus = getTranslator().toExternalList("PLUSGSHFTLOGSTATUS", "INACTIVE", this);
      String statusString = draftStatus + ", " + inactiveStatus;
      String langCode = getUserInfo().getLangCode();
      String[] params = { getMboValue("shiftnum").getColumnTitle(), statusString };
      if (BidiUtils.isBidiEnabled()) {
        params[0] = BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode());
        params[1] = BidiUtils.buildAndPush(getMboSetInfo(), "status", draftStatus, langCode)
            + BidiUtils.pushBidiString(", ", langCode)
            + BidiUtils.buildAndPush(getMboSetInfo(), "status", inactiveStatus, langCode);
      }
      throw new psdi.util.MXApplicationException("plusglog", "deleteAllowedStatus", params);
    }

    String[] column = { getMboValue("shiftnum").getColumnTitle() };

    if (BidiUtils.isBidiEnabled()) {
      column[0] = BidiUtils.buildAndPush("", "", column[0], getUserInfo().getLangCode());
    }

    // Related work orders, related tickets and work orders each block the delete. These checks run
    // only after the status check passes.
    if (!(getMboSet("PLUSGRELATEDWO").isEmpty())) {
      throw new psdi.util.MXApplicationException("plusgsystem", "recordNoDeleteRelatedWO", column);
    }
    if (!(getMboSet("PLUSGRELATEDTICKET").isEmpty())) {
      throw new psdi.util.MXApplicationException("plusgsystem", "recordNoDeleteRelatedTicket", column);
    }

    if (!(getMboSet("WORKORDER").isEmpty())) {
      throw new psdi.util.MXApplicationException("plusgsystem", "inUseByWorkOrder");
    }

    super.canDelete();
  }

  /**
   * Delete.  Cascade delete the following records when a PlusGShiftLog is deleted.  
   * These records are...
   *   Shift Log Entries
   *   Shift Team
   *   Impacts
   *   Spec & Results
   *   Related WO
   *   Related Ticket
   *   Comments
   *   Status history
   *   Doclinks
   *   Bookmarks
   * 
   * @param nullAction
   * @exception MXException
   * @exception java.rmi.RemoteException
   */
  public void delete(long nullAction) throws psdi.util.MXException, java.rmi.RemoteException {

    // The parent is deleted first and then each child set is emptied with NOACCESSCHECK, so the
    // user's rights on the child objects cannot block the cascade.
    super.delete(nullAction);

    // Delete Shift Log Entries
    MboSetRemote entry = getMboSet("PLUSGSHFTLOGENTRY");
    entry.deleteAll(NOACCESSCHECK);
    // Shift Team
    MboSetRemote team = getMboSet("PLUSGSHIFTTEAM");
    team.deleteAll(NOACCESSCHECK);
    // Impacts
    MboSetRemote impact = getMboSet("PLUSGSHIFTIMPACT");
    impact.deleteAll(NOACCESSCHECK);
    // Specs & Results
    MboSetRemote spec = getMboSet("PLUSGSHIFTLOGSPEC");
    spec.deleteAll(NOACCESSCHECK);
    // Related WO
    MboSetRemote wo = getMboSet("PLUSGRELATEDWO");
    wo.deleteAll(NOACCESSCHECK);
    // Related Ticket
    MboSetRemote ticket = getMboSet("PLUSGRELATEDTICKET");
    ticket.deleteAll(NOACCESSCHECK);
    // Comments
    MboSetRemote comment = getMboSet("COMMLOG");
    comment.deleteAll(NOACCESSCHECK);
    // Status
    MboSetRemote status = getMboSet("PLUSGSHLOGSTATUS");
    status.deleteAll(NOACCESSCHECK);
    // Doclinks
    MboSetRemote links = getMboSet("DOCLINKS");
    links.deleteAll(NOACCESSCHECK);
    // Bookmarks
    MboSetRemote bookmarks = getMboSet("BOOKMARK");
    bookmarks.deleteAll(NOACCESSCHECK);

    // Disassociate Shift Log Ticket Entries
    MboSetRemote shiftLogTickets = getMboSet("SHIFTLOGTICKETS");
    for (int i = 0; i < shiftLogTickets.count(); i++) {
      MboRemote ticketEntry = shiftLogTickets.getMbo(i);

      // Disassociate Ticket Entry from Shift Log
      ticketEntry.setValueNull("plusgshiftlogid");
    }
  }

  /**
   * Duplicate is overridden to throw an error if record has unsaved
   * changes and to copy the attached documents to the duplicate.
   * 
   * @exception MXException
   * @exception java.rmi.RemoteException
   */
  public MboRemote duplicate() throws psdi.util.MXException, java.rmi.RemoteException {

    // Unsaved changes are rejected. copy() applies skipCopyField, and doclinks are copied
    // explicitly afterwards.
    if (isModified()) {
      throw new MXApplicationException("plusgsystem", "mustSave");
    }

    MboRemote duplicate = copy();

    // Copy Doclinks
    MboSetRemote linkSet = getMboSet("DOCLINKS");
    MboSetRemote dupDocSet = duplicate.getMboSet("DOCLINKS");
    linkSet.copy(dupDocSet);
    return duplicate;
  }

  // These field should not be copied from the original record
  protected final String NOT_DUPLICATE_FIELDS[] = { "shiftnum", "description", "status", "statusdate", "startdate",
      "finishdate", "comments", "shlogtemplateid", "classstructureid" };

  /**
   * The skipCopyField method is overridden to skip copy the fields in the 
   * above excluded list.
   * 
   * @exception MXException, java.rmi.RemoteException
   */
  protected boolean skipCopyField(MboValueInfo mvi) throws java.rmi.RemoteException, psdi.util.MXException {
    // Override the default behavior, to skip copying these attribute values from the original record
    boolean skip = super.skipCopyField(mvi);

    String attribute = mvi.getAttributeName();

    // This can only add skips to the decision of super. A field that super already skips is never
    // copied.
    for (int i = 0; i < NOT_DUPLICATE_FIELDS.length; i++) {
      if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(attribute)) {
        skip = true;
      }
    }

    return skip;
  }

  /**
   * Get MboSet override.
   * 
   * @param set
   * @exception MXException 
   */
  public MboSetRemote getMboSet(String set) throws MXException, RemoteException {

    if ("RELATEDSHIFTTEAM".equalsIgnoreCase(set)) {

      // Persons on this shift team whose status maps to internal ACTIVE in PERSONSTATUS.
      String where = PlusGUtil.mergeWhere(
          PlusGUtil.formatWhereClause("personid", "personid", getMboSet("PLUSGSHIFTTEAM")),
          "status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");

      return getMboSet(set, "PERSON", where);
    } else if ("RELATEDLOSS".equalsIgnoreCase(set)) {

      // Benefits referenced by this log's impacts that are losses, belong to this org and site, to
      // the org alone or to neither, and have an ACTIVE status. The :yes, :orgid and :siteid binds
      // are filled from this record.
      String where = PlusGUtil.mergeWhere(
          PlusGUtil.formatWhereClause("plusgbenefitid", "plusgbenefitid", getMboSet("PLUSGSHIFTIMPACT")),
          "(isbenandloss = :yes or impacttype in (" + getTranslator().toExternalList("PLUSGIMPACTTYPE", "LOSS")
              + "))"
              + " and ((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null))"
              + " and status in (" + getTranslator().toExternalList("PLUSGBENSTATUS", "ACTIVE") + ")");

      return getMboSet(set, "PLUSGBENEFIT", where);
    } else {
      return super.getMboSet(set);
    }
  }

  protected StatusHandler getStatusHandler() {
    return new PlusGShiftLogStatusHandler(this);
  }

  protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
    return getMboSet("PLUSGSHLOGSTATUS");
  }

  /**
   * Returns synonym domain used by status handler.
   */
  public String getStatusListName() {
    return "PLUSGSHFTLOGSTATUS";
  }

  /**
   * Change Status for a Shift Log.
   * 
   * @param newStatus
   * @param date
   * @param memo
   * @param transferToMboKey
   * @exception MXException
   * @exception java.rmi.RemoteException
   */
  public void changeStatus(String newStatus, java.util.Date date, String memo, long transferToMboKey)
      throws MXException, java.rmi.RemoteException {

    String currentStatus = getString("status");
    MboValue shiftnum = getMboValue("shiftnum");
    String[] params = { shiftnum.getColumnTitle(), shiftnum.getString(), newStatus };

    if (BidiUtils.isBidiEnabled()) {
      params[0] = BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode());
      params[1] = BidiUtils.buildAndPush(getMboSetInfo(), "shiftnum", params[1], getUserInfo().getLangCode());
      params[2] = BidiUtils.buildAndPush(getMboSetInfo(), "status", params[2], getUserInfo().getLangCode());
    }

    // Check to see if new state is the same as current state
    if (currentStatus.equals(newStatus)) {
      throw new MXApplicationException("plusgsystem", "statusChangeFailure", params);
    } else {
      super.changeStatus(newStatus, date, memo, transferToMboKey);
      // The success message is added as a warning only after super.changeStatus returns without
      // error.
      getThisMboSet().addWarning(new MXApplicationException("plusgsystem", "statusChangeSuccess", params));
    }
  }

  public void compareDates() throws MXException, RemoteException {
    if (!isNull("startdate") && !isNull("finishdate")) {
      Date startDate = getDate("startdate");
      Date finishDate = getDate("finishdate");

      // The finish must be strictly after the start, so start 08:00 with finish 08:00 is rejected.
      // If either date is null, nothing is checked.
      if (finishDate.before(startDate) || (finishDate.equals(startDate))) {
        throw new MXApplicationException("plusglog", "invalidDate");
      }

    }
  }

  /**
   * Tells if this mbo's status is a read only status (INACTIVE).
   */
  public boolean isMboInReadOnlyStatus() throws RemoteException, MXException {
    boolean read_only = false;
    // An empty status is never read-only.
    if ((!getString("status").equals(""))
        && (getTranslator().toInternalString("PLUSGSHFTLOGSTATUS", getString("status"), this)
            .equalsIgnoreCase("INACTIVE"))) {
      read_only = true;
    }
    return read_only;
  }

  public void clearClassification() throws RemoteException, MXException {
    this.setValueNull("classstructureid", 18L);
  }

  public void copyTeamMembers(MboSetRemote mboSetRemote) throws MXException, RemoteException {

    MboSetRemote team = getMboSet("PLUSGSHIFTTEAM");
    team.copy(mboSetRemote, new String[] { "personid" }, new String[] { "personid" });
  }

  public void copyLosses(MboSetRemote mboSetRemote) throws MXException, RemoteException {

    MboSetRemote team = getMboSet("PLUSGSHIFTIMPACT");
    team.copy(mboSetRemote, new String[] { "plusgbenefitid", "bennum" }, new String[] { "plusgbenefitid", "bennum" });
  }

  public void copyTicketToRelatedRecSet(MboSetRemote mboSetRemote) throws MXException, RemoteException {

    MboSetRemote relatedReckSet = this.getMboSet("PLUSGRELATEDTICKET");

    String[] multiple = new String[] { "ticketid", "class", "siteid", "orgid" };
    String[] oneToOne = new String[] { "relatedreckey", "relatedrecclass", "relatedrecsiteid", "relatedrecorgid" };

    // compareSet runs before the copy, so source rows already linked to this log are unselected
    // and reported as warnings first.
    compareSet(mboSetRemote, multiple, relatedReckSet, oneToOne);
    relatedReckSet.copy(mboSetRemote, multiple, oneToOne);
  }

  public void copyWOToRelatedRecSet(MboSetRemote mboSetRemote) throws MXException, RemoteException {

    MboSetRemote relatedReckSet = this.getMboSet("PLUSGRELATEDWO");
    String[] multiple = new String[] { "relatedrecsiteid", "relatedrecorgid", "relatedrecwoclass", "relatedrecwonum" };
    String[] oneToOne = new String[] { "siteid", "orgid", "woclass", "wonum" };

    // Here the source work order fields are in oneToOne and the related-record fields are in
    // multiple, the reverse of the ticket method. Pairs match by index, e.g. siteid with
    // relatedrecsiteid.
    compareSet(mboSetRemote, oneToOne, relatedReckSet, multiple);
    relatedReckSet.copy(mboSetRemote, oneToOne, multiple);
  }

  // oneToOne maps 1-1 sourceFields to destSet fields
  public void compareSet(MboSetRemote sourceSet, String[] sourceFields, MboSetRemote destSet, String[] destFields)
      throws RemoteException, MXException {
    // Only the selected source rows are checked, so an empty selection gives no warnings.
    Vector sourceMbos = sourceSet.getSelection();

    // get destination set
    MboSet _this = (MboSet) this.getThisMboSet();

    MboSetEnumeration destEnum = new MboSetEnumeration(destSet);
    while (destEnum.hasMoreElements()) {
      MboRemote destMbo = destEnum.nextMbo();

      // loop through source set mbos
      for (Iterator e = sourceMbos.iterator(); e.hasNext();) {
        MboRemote sourceMbo = (MboRemote) e.next();

        // check if there is a match
        boolean equal = isEqual(destMbo, destFields, sourceMbo, sourceFields);
        if (equal) {
          // The message takes sourceFields[1] before sourceFields[0], then the shiftnum title and
          // value. For tickets that is the class, then the ticket id.
          Object params[] = { sourceMbo.getString(sourceFields[1]), sourceMbo.getString(sourceFields[0]),
              getMboValueInfoStatic("shiftnum").getTitle(), getString("shiftnum") };
          sourceMbo.unselect();

          if (BidiUtils.isBidiEnabled()) {
            params[0] = BidiUtils.buildAndPush(sourceMbo.getName(),
                sourceMbo.getMboValueInfoStatic(sourceFields[1]).getAttributeName(), (String) params[0],
                sourceMbo.getUserInfo().getLangCode());
            params[1] = BidiUtils.buildAndPush(sourceMbo.getName(),
                sourceMbo.getMboValueInfoStatic(sourceFields[0]).getAttributeName(), (String) params[1],
                sourceMbo.getUserInfo().getLangCode());

            params[2] = BidiUtils.buildAndPush("", "", (String) params[2],
                getUserInfo().getLangCode());
            params[3] = BidiUtils.buildAndPush(getMboSetInfo(), "shiftnum", (String) params[3],
                getUserInfo().getLangCode());
          }
          // A match adds a warning to this record's set instead of throwing, so the remaining
          // matches are still found and unselected.
          _this.addWarning(new MXApplicationException("plusgsystem", "alreadyAssociated", params));
        }
      }
    }
  }

  /**
   * Fields are compared pairwise as exact, case-sensitive strings and the loop stops at the first
   * difference. fields2 must be at least as long as fields1, and empty arrays count as equal.
   */
  private boolean isEqual(MboRemote mbo1, String[] fields1, MboRemote mbo2, String[] fields2)
      throws RemoteException, MXException {
    boolean equal = true;
    for (int i = 0; i < fields1.length; i++) {
      String val1 = mbo1.getString(fields1[i]);
      String val2 = mbo2.getString(fields2[i]);

      if (!val1.equals(val2)) {
        equal = false;
        break;
      }
    }
    return equal;
  }

  public void createTicket(MboRemote ticket, String defClass) throws MXException, RemoteException {
    // The origin id is set as a string, but PLUSGSHIFTLOGID is set as an int without validation.
    ticket.setValue("PLUSGORIGOPLOGID", getString("plusgshiftlogid"));
    // Ticket class is set as the external value
    ticket.setValue("CLASS", PlusGUtil.getExternalValue("TKCLASS", defClass, ticket), NOACCESSCHECK);

    ticket.setValue("ORGID", getString("orgid"), NOACCESSCHECK);
    ticket.setValue("SITEID", getString("siteid"), NOACCESSCHECK);
    ticket.setValue("reportedbyid", getUserInfo().getPersonId(), NOACCESSCHECK);

    ticket.setValue("PLUSGSHIFTLOGID", getInt("plusgshiftlogid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    // defClass is compared as the internal value "DEFECT", while CLASS above gets the external
    // value.
    if (defClass != null && defClass.equals("DEFECT")) {
      ticket.setValue("PLUSGISDEFECT", true, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

  }

  public void addRelatedRecords(MboRemote ticket) throws MXException, RemoteException {
    MboSetRemote relatedReckSet = this.getMboSet("PLUSGRELATEDTICKET");
    MboRemote relatedReckObj = relatedReckSet.add(NOACCESSCHECK);
    // The related record is filled and the set is saved only when the ticket already has a
    // ticketid.
    if (ticket.getString("ticketid") != null && !ticket.getString("ticketid").equals("")) {
      relatedReckObj.setValue("RELATEDRECKEY", ticket.getString("ticketid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
      relatedReckObj.setValue("RELATEDRECCLASS", ticket.getString("CLASS"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
      relatedReckObj.setValue("RELATEDRECSITEID", ticket.getString("SITEID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
      relatedReckObj.setValue("RELATEDRECORGID", ticket.getString("ORGID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
      relatedReckObj.setValue("RELATETYPE",
          getTranslator().toExternalDefaultValue("RELATETYPE", "FOLLOWUP", relatedReckObj),
          NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
      relatedReckSet.save();
    }
  }

  public MboRemote createShiftLogTemplate(MboRemote shiftlogtemplate) throws MXException, RemoteException {
    shiftlogtemplate.setValue("PERIOD", getString("PERIOD"));
    shiftlogtemplate.setValue("REFERENCE", getString("REFERENCE"));
    shiftlogtemplate.setValue("PLANTMODE", getString("PLANTMODE"));
    shiftlogtemplate.setValue("CATEGORY", getString("CATEGORY"));
    shiftlogtemplate.setValue("CONTROLROOM", getString("CONTROLROOM"));
    shiftlogtemplate.setValue("SUPERVISOR", getString("SUPERVISOR"));
    shiftlogtemplate.setValue("DESCRIPTION", getString("DESCRIPTION"));
    shiftlogtemplate.setValue("DESCRIPTION_LONGDESCRIPTION", getString("DESCRIPTION_LONGDESCRIPTION"));
    MboSetRemote teamMemSet = this.getMboSet("PLUSGSHIFTTEAM");
    MboSetRemote sttempset = shiftlogtemplate.getMboSet("PLUSGSHTEAMTEMPLATE");
    // Only person and role are copied to the template team. Nothing here saves the template.
    for (int i = 0; i < teamMemSet.count(); i++) {
      MboRemote newMbo = sttempset.add();
      MboRemote currMbo = teamMemSet.getMbo(i);
      newMbo.setValue("PERSONID", currMbo.getString("PERSONID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
      newMbo.setValue("ROLE", currMbo.getString("ROLE"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }
    return shiftlogtemplate;
  }

  public void applyTemplate(MboRemote template) throws RemoteException, MXException {
    // The header values are set without validation or actions, and they are not undone if the team
    // copy below fails.
    setValue("SHLOGTEMPLATEID", template.getString("PLUSGSHLOGTEMPLATEID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    setValue("PERIOD", template.getString("PERIOD"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    setValue("REFERENCE", template.getString("REFERENCE"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    setValue("PLANTMODE", template.getString("PLANTMODE"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    setValue("CATEGORY", template.getString("CATEGORY"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    setValue("CONTROLROOM", template.getString("CONTROLROOM"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    setValue("SUPERVISOR", template.getString("SUPERVISOR"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);

    // Clone the template team members onto this shift team
    MboSetRemote teamset = getMboSet("PLUSGSHIFTTEAM");
    MboRemote newMbo;
    // Tracks new members so they can be removed if an MXException occurs
    Vector enctrls = new Vector();
    try {

      MboSetRemote teammplt = template.getMboSet("PLUSGSHTEAMTEMPLATE");
      // Holds the persons already on the team before the loop, so a template member who is already
      // assigned is skipped.
      Set assigned = new HashSet();
      MboSetEnumeration teamEnum = new MboSetEnumeration(teamset);
      while (teamEnum.hasMoreElements()) {
        MboRemote teamMbr = teamEnum.nextMbo();
        assigned.add(teamMbr.getString("PERSONID"));
      }
      for (int i = 0; i < teammplt.count(); i++) {
        MboRemote tmpltMbr = teammplt.getMbo(i);
        // Copy to PLUSGSHIFTTEAM records that don't already exist
        if (!assigned.contains(tmpltMbr.getString("PERSONID"))) {
          newMbo = teamset.add();
          enctrls.add(newMbo);
          // PERSONID is set with validation, unlike ROLE, so an invalid person throws MXException
          // and starts the rollback below.
          newMbo.setValue("PERSONID", tmpltMbr.getString("PERSONID"));
          newMbo.setValue("ROLE", tmpltMbr.getString("ROLE"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
      }
    } catch (MXException m) {
      // Try to undo all new members added to shift
      for (Iterator e = enctrls.iterator(); e.hasNext();) {
        MboRemote mbo = (MboRemote) e.next();
        teamset.remove(mbo);
      }
      throw m;
    }
  }

  /**
   * Clear Linear Asset attributes, and related references
   * 
   * @exception RemoteException
   */
  @Override
  public void clearLinearAssetFields() throws MXException, RemoteException {

    for (int i = 0; i < linearAssetFields.length; i++) {
      this.setValueNull(linearAssetFields[i], NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }
  }

  /**
   * Iterates over array of linear asset fields and sets their readonly to value of readOnly
   * 
   * @param readOnly
   * @exception RemoteException
   */
  @Override
  public void setLinearAssetFieldsReadOnly(boolean readOnly) throws MXException, RemoteException {
    this.setFieldFlag(linearAssetFields, MboConstants.READONLY, readOnly);
  }

  /*Helper methods*/
  /**
   * Creates a bypass record related to this shift log as a follow-up.
   * 
   * @return bypass
   */
  public MboRemote createBypass() throws RemoteException, MXException {

    // The bypass is added to a new set fetched from the server under this user, separate from this
    // record's related sets.
    MboSetRemote ticketBypassSet = MXServer.getMXServer().getMboSet("PLUSGBYP", this.getUserInfo());
    MboRemote ticketBypass = ticketBypassSet.add();
    ticketBypass.setValue("PLUSGORIGLOGID", this.getString("PLUSGSHIFTLOGID"));

    // rkey and fkey name the key, class and display key of each side. The bypass is linked through
    // PLUSGRELATEDLOG as the follow-up, and this log through PLUSGRELATEDWO as the originator.
    Map rkey = new EnumMap(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
    rkey.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "workorderid");
    rkey.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, ticketBypass.getString("woclass"));
    rkey.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "wonum");

    Map fkey = new EnumMap(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
    fkey.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "plusgshiftlogid");
    fkey.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, "PLUSGSHIFTLOG");
    fkey.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "shiftnum");

    PlusGRelatedRec.createRelationship(this, fkey, "PLUSGRELATEDWO", ticketBypass, rkey, "PLUSGRELATEDLOG",
        PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP, this.getUserInfo());

    // The bypass set is saved first, then this log's set.
    ticketBypassSet.save();
    this.getThisMboSet().save();
    return ticketBypass;
  }

  /**
   * @param benefit
   * @param main
   * @return benefit
   */
  public MboRemote createBenefit(PlusGBenefitRemote benefit, MboRemote main)
      throws MXException, RemoteException {

    benefit.setValue("orgid", this.getString("orgid"), NOACCESSCHECK);
    benefit.setValue("siteid", this.getString("siteid"), NOACCESSCHECK);
    benefit.setValue("impacttype", PlusGUtil.getExternalValue("PLUSGIMPACTTYPE", "LOSS", benefit),
        NOACCESSCHECK);
    benefit.setValue("observeddate", main.getString("eventdate"), NOACCESSCHECK);
    benefit.setValue("reporteddate", main.getString("createdate"), NOACCESSCHECK);

    // assetuid is copied only when main has a row in its ASSET set.
    if (main.getMboSet("ASSET").getMbo(0) != null) {
      benefit.setValue("assetuid", main.getMboSet("ASSET").getMbo(0).getInt("assetuid"),
          NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    benefit.setValue("locationsid", main.getInt("locationsid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    // benref is set with NOVALIDATION only, so actions on it still run.
    benefit.setValue("benref", main.getString("recordkey"), NOACCESSCHECK | NOVALIDATION);

    return benefit;
  }

  /**
   * Activates the benefit and records it as a loss impact of this shift log.
   * 
   * @param benefit
   * @param main
   */
  public void createLossEntry(PlusGBenefitRemote benefit, MboRemote main) throws MXException, RemoteException {

    // The benefit is activated and saved before the impact is added, so the impact points to a
    // stored, active benefit.
    Date nwDate = MXServer.getMXServer().getDate();
    benefit.changeStatus(getTranslator().toExternalDefaultValue("PLUSGBENSTATUS", "ACTIVE", benefit), nwDate,
        "Status changed to ACTIVE");
    benefit.getThisMboSet().save();

    PlusGShiftImpact impact = (PlusGShiftImpact) getMboSet("PLUSGSHIFTIMPACT").add();
    impact.setValue("plusgbenefitid", benefit.getInt("plusgbenefitid"), NOACCESSCHECK | NOVALIDATION);
    impact.setValue("bennum", benefit.getString("bennum"), NOACCESSCHECK | NOVALIDATION);
    impact.setValue("shiftlogentryid", main.getInt("PLUSGSHFTLOGENTRYID"), NOACCESSCHECK | NOVALIDATION);

    // The impact set and then this log's set are saved, which gives three separate saves.
    impact.getThisMboSet().save();

    this.getThisMboSet().save();
  }

  /**
   * Creates the work order of a journal entry: it points back to this log and follows it up.
   */
  public void createWO(MboRemote journalWO) throws MXException, RemoteException {
    journalWO.setValue("PLUSGORIGLOGID", this.getString("PLUSGSHIFTLOGID"));
    createRelatedRecs4WO(journalWO);
  }

  /**
   * Relates the work order to this log as its follow-up.
   */
  public void createRelatedRecs4WO(MboRemote psdiWO) throws MXException, RemoteException {
    Map rkey = new EnumMap(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
    rkey.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "workorderid");
    rkey.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, psdiWO.getString("woclass"));
    rkey.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "wonum");

    Map fkey = new EnumMap(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
    fkey.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "plusgshiftlogid");
    fkey.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, "PLUSGSHIFTLOG");
    fkey.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "shiftnum");

    PlusGRelatedRec.createRelationship(this, fkey, "PLUSGRELATEDWO", psdiWO, rkey, "PLUSGRELATEDLOG",
        PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP, this.getUserInfo());
  }

  /**
   * A bypass made from this log points back to it.
   */
  public void setValus4Bypass(MboRemote psdiBypass) throws RemoteException, MXException {
    psdiBypass.setValue("PLUSGORIGLOGID", this.getString("PLUSGSHIFTLOGID"));
  }

  /**
   * Relates the bypass to this log as its follow-up.
   */
  public void createRelatedRecs4Bypass(MboRemote psdiBypass) throws MXException, RemoteException {
    createRelatedRecs4WO(psdiBypass);
  }

  /**
   * Adds the selected people to the handover reviewers of this log.
   */
  public void copyRevPersonSet(MboSetRemote prevShiftLogSet) throws MXException, RemoteException {
    getMboSet("PLUSGHANDOVERREV").copy(prevShiftLogSet, new String[] { "personid" }, new String[] { "personid" });
  }
}
