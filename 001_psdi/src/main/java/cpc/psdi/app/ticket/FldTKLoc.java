/*
 * Validates a ticket's location field against the LOCATIONS table, builds the where-clause for the
 * location lookup list, and keeps the ticket's asset, asset site and GL account in line with the
 * chosen location. validate drives the work. In non-interactive sessions it applies the location's
 * asset without asking. In interactive sessions it raises yes/no/cancel questions by throwing
 * MXApplicationYesNoCancelException and reads the stored answer when validate is called again. The
 * instance fields carry the answers from one validate call to the next. action and resetFldState
 * put them back to their starting values, and a WOTKTCommonFld controller handles the replacement
 * confirmations around these steps.
 */
package cpc.psdi.app.ticket;

import com.ibm.tivoli.maximo.srvad.app.common.SACommonWOSR;
import com.ibm.tivoli.maximo.srvad.app.common.WOTKTCommonFld;

import java.rmi.RemoteException;

import psdi.app.location.LocationRemote;
import psdi.app.ticket.Ticket;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldTKLoc extends MAXTableDomain
{
    /**
     * Where-clause that validate applies before checking the value. The constructor builds it, and
     * getList rebuilds it and appends the ticket's site clause, so after a lookup has been opened,
     * validation is also limited to that site.
     */
    private String criteria = null;
    /**
     * Scratch clause used while criteria is being built; in getList it ends up holding the full
     * list filter, including user, custodian and site-authorization parts.
     */
    private String tempcriteria = null;
    /**
     * Set to true once determineGLAccountAction reaches the GL question; while it is false and no
     * asset answer is recorded, validate runs the asset check again.
     */
    boolean locShowDialog = false;
    boolean glDialogShown = false;
    /**
     * Holds "DIDNOTASK" before any asset question, "CANCEL" while a question is pending, or
     * "CHANGE"/"NOCHANGE" after an answer; only "CHANGE" makes validate write newAssetNum to the
     * ticket.
     */
    String changeAssetNum = "DIDNOTASK";
    /**
     * While this is "CHANGE", validate runs the GL-account check; a NO answer to the GL question
     * sets it to "NOCHANGE".
     */
    String changeGL = "CHANGE";
    /**
     * Asset that the chosen location reports through getAssetForLocation; it is only recomputed
     * when the ticket has no asset or the asset sits at another location, so otherwise the value
     * from an earlier run is kept.
     */
    String newAssetNum = "";
    /**
     * True while the asset question is waiting for an answer, so the next validate call runs
     * determineAssetNumAction again even after a dialog has been shown.
     */
    boolean needuserchoice = false;
    private boolean didPromptForReplacement = false;
    WOTKTCommonFld saReplacementController;
    
    public FldTKLoc(final MboValue mbv) throws MXException {
        super(mbv);
        final String thisAttr = this.getMboValue().getAttributeName();
        // Binds the relationship to this attribute's own value, so the LOCATIONS row is looked up
        // by the entered location code.
        this.setRelationship("LOCATIONS", "location = :" + thisAttr);
        this.criteria = " disabled = :no";
        // Storeroom, courier and labor locations are kept out of the list; toExternalList turns
        // these internal LOCTYPE values into the site's synonyms for the IN clause.
        final String[] invTypes = { "STOREROOM", "COURIER", "LABOR" };
        final String typeCodes = this.getTranslator().toExternalList("LOCTYPE", invTypes);
        this.criteria = String.valueOf(this.criteria) + " and type not in (" + typeCodes + ")";
        this.tempcriteria = this.criteria;
        final Mbo mbo = this.getMboValue().getMbo();
        // A zombie Mbo has no real record, so the status synonyms are only translated, and
        // decommissioned locations only excluded, when a real ticket is present.
        if (!mbo.isZombie()) {
            final String status = this.getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED", mbo);
            this.tempcriteria = String.valueOf(this.criteria) + " and status not in (" + status + ")";
            this.setListCriteria(this.tempcriteria);
            this.criteria = this.tempcriteria;
        }
        // When a row is picked from the lookup, its siteid goes to assetsiteid and its location to
        // location, in this order.
        final String[] target = { "assetsiteid", "location" };
        final String[] source = { "siteid", "location" };
        this.setLookupKeyMapInOrder(target, source);
        this.setErrorMessage("locations", "NotValidLoc");
        this.saReplacementController = new WOTKTCommonFld();
    }
    
    @Override
    public void validate() throws MXException, RemoteException {
        // Puts the stored criteria back first, because getList may have left a narrower user- or
        // custodian-based list criteria on the domain.
        this.setListCriteria(this.criteria);
        super.validate();
        final Ticket ticket = (Ticket)this.getMboValue().getMbo();
        final UserInfo userInfo = ticket.getUserInfo();
        // Non-interactive callers get no dialogs: determineAssetNumAction decides the asset, and a
        // "CHANGE" result is written straight away, together with a GL account recomputed from the
        // new asset and location.
        if (!userInfo.isInteractive()) {
            this.determineAssetNumAction();
            if (this.changeAssetNum.equals("CHANGE")) {
                ticket.setValue("AssetNum", this.newAssetNum, 11L);
                ticket.applyAssetLoc();
                final String mergedGLAccount = ticket.calcGLAccount();
                ticket.setValue("GLAccount", mergedGLAccount, NOACCESSCHECK);
            }
            this.saReplacementController.executeNonInteractiveFlow(this.getMboValue());
            return;
        }
        // Reads the stored answer to the GL dialog; cancelling either
        // dialog puts the location and asset back to their previous values.
        final int userGLInput = MXApplicationYesNoCancelException.getUserInput("TICKETGL", MXServer.getMXServer(), userInfo);
        if (userGLInput == MXApplicationYesNoCancelException.CANCEL || this.saReplacementController.hasPromptedAndCancelled(userInfo)) {
            this.resetFldState();
            return;
        }
        // The location was cleared. If the controller asks for it, a replacement confirmation runs
        // against the asset.
        if (this.getMboValue().isNull()) {
            if (this.saReplacementController.needsToConfirmAsset(userInfo)) {
                this.didPromptForReplacement = true;
                this.saReplacementController.confirmReplacementByAssetOrDelete(this.getMboValue("AssetNum"));
            }
            // The flag marks that a replacement prompt was raised; the following call reads the
            // answer, and CANCEL undoes the change.
            if (this.didPromptForReplacement) {
                this.didPromptForReplacement = false;
                final int response = this.saReplacementController.confirmReplacementByAssetOrDelete(this.getMboValue("AssetNum"));
                if (response == MXApplicationYesNoCancelException.CANCEL) {
                    this.resetFldState();
                }
            }
        }
        else if (this.saReplacementController.needsToConfirmLocation(userInfo)) {
            if (!this.getMboValue().isNull() && ticket.getMboSet("LOCATION").isEmpty()) {
                this.saReplacementController.confirmLocation(this.getMboValue(), getLocationWithoutSiteId(ticket, this.getMboValue()));
            }
            else {
                this.saReplacementController.confirmLocation(this.getMboValue());
            }
        }
        // The asset check runs on the first pass (no dialog shown, nothing asked) and again
        // whenever an asset answer is still pending.
        if ((!this.locShowDialog && this.changeAssetNum.equals("DIDNOTASK")) || this.needuserchoice) {
            this.determineAssetNumAction();
        }
        // changeGL starts as "CHANGE", so the GL check runs on the first pass and again after any
        // asset answer, unless the GL dialog has already been shown.
        if (!this.glDialogShown && (this.changeAssetNum.equals("CHANGE") || this.changeGL.equals("CHANGE"))) {
            this.determineGLAccountAction();
        }
        if (this.changeAssetNum.equals("CHANGE")) {
            // The location is saved before AssetNum is set and written back afterwards, so the
            // ticket keeps the location just entered, whatever the asset change does to it.
            final String oldLocation = ticket.getString("location");
            ticket.setValue("AssetNum", this.newAssetNum, 11L);
            ticket.setValue("location", oldLocation, 11L);
            if (SACommonWOSR.isUsingAssetsSA(userInfo)) {
                this.saReplacementController.reset();
            }
        }
        // The controller's action and applyAssetLoc run last, after the asset and GL decisions
        // have been applied.
        this.saReplacementController.executeAction(this.getMboValue());
        ticket.applyAssetLoc();
    }
    
    /**
     * Finds the LOCATIONS row for the entered code in any site. The loop stops at the first row
     * whose siteid equals the ticket's assetsiteid. If assetsiteid is null, or no row matches, the
     * loop runs to the end and the first row is used. Example: rows in sites A and B with
     * assetsiteid B return the B row; with assetsiteid C they return the A row. With no rows, it
     * returns null.
     */
    public static MboRemote getLocationWithoutSiteId(final MboRemote ticket, final MboValue locaMbv) throws RemoteException, MXException {
        MboRemote location = null;
        final SqlFormat sqlf = new SqlFormat("location=:1");
        sqlf.setObject(1, "LOCATIONS", "location", locaMbv.getString());
        final MboSetRemote locset = ticket.getMboSet("$$$$$-location", "LOCATIONS", sqlf.format());
        for (int i = 0; (location = locset.getMbo(i)) != null && (ticket.isNull("assetsiteid") || !location.getString("siteid").equals(ticket.getString("assetsiteid"))); ++i) {}
        if (location == null) {
            location = locset.getMbo(0);
        }
        return location;
    }
    
    /**
     * Undoes a cancelled change. It restores the location's previous value, and also the asset's
     * previous value when the asset had been changed and is not null. It then clears every dialog
     * flag and the controller, so the next validate starts from scratch.
     */
    private void resetFldState() throws MXException, RemoteException {
        this.getMboValue().setValue(this.getMboValue().getPreviousValue().toString(), 11L);
        if (this.changeAssetNum.equals("CHANGE") && !this.getMboValue("AssetNum").isNull()) {
            this.getMboValue("AssetNum").setValue(this.getMboValue("AssetNum").getPreviousValue().toString(), 11L);
        }
        this.needuserchoice = false;
        this.locShowDialog = false;
        this.glDialogShown = false;
        this.changeGL = "CHANGE";
        this.changeAssetNum = "DIDNOTASK";
        this.saReplacementController.reset();
    }
    
    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        // criteria is rebuilt from scratch on each call so that site clauses from earlier calls do
        // not pile up.
        this.criteria = "disabled = :no";
        final String[] invTypes = { "STOREROOM", "COURIER", "LABOR" };
        final String typeCodes = this.getTranslator().toExternalList("LOCTYPE", invTypes);
        this.criteria = String.valueOf(this.criteria) + " and type not in (" + typeCodes + ")";
        this.tempcriteria = null;
        final Mbo mbo = this.getMboValue().getMbo();
        final String user = mbo.getUserInfo().getUserName();
        // The current user's id is bound through SqlFormat and reused in every site-authorization
        // subquery below.
        final SqlFormat userSql = new SqlFormat("groupuser.userid = :1");
        userSql.setObject(1, "GROUPUSER", "USERID", user);
        final String userClause = userSql.format();
        if (!mbo.isZombie()) {
            final String status = this.getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED", mbo);
            this.tempcriteria = String.valueOf(this.criteria) + " and status not in (" + status + ")";
            this.setListCriteria(this.tempcriteria);
            this.criteria = this.tempcriteria;
        }
        final String assetsiteid = mbo.getString("ASSETSITEID");
        final String siteId = mbo.getString("SITEID");
        String siteToUse = null;
        String siteClause = null;
        // assetsiteid takes precedence over siteid; whichever is used goes into criteria and into
        // siteToUse, which later decides the PUBLIC and organization filters.
        if (assetsiteid != null && assetsiteid.length() > 0) {
            final SqlFormat siteSql = new SqlFormat("siteid=:1");
            siteSql.setObject(1, "LOCATIONS", "SITEID", assetsiteid);
            siteClause = siteSql.format();
            this.criteria = String.valueOf(this.criteria) + " and (" + siteClause + ")";
            siteToUse = assetsiteid;
        }
        else if (siteId != null && siteId.length() > 0) {
            final SqlFormat siteSql = new SqlFormat("siteid=:1");
            siteSql.setObject(1, "LOCATIONS", "SITEID", siteId);
            siteClause = siteSql.format();
            this.criteria = String.valueOf(this.criteria) + " and (" + siteClause + ")";
            siteToUse = siteId;
        }
        // Only whether this set is empty is used below, to decide whether to add the siteauth
        // restriction for the user's groups.
        final MboSetRemote siteSet = this.getMboSet("exists (select 1 from siteauth where exists (select 1 from groupuser where siteauth.groupname=groupuser.groupname and " + userClause + "))");
        // For a zombie, only the site-authorization restriction is added; the
        // decommissioned-status filter and the asset-filter logic are not applied here.
        if (mbo.isZombie()) {
            if (!siteSet.isEmpty()) {
                this.setListCriteria(String.valueOf(this.criteria) + " and siteid in (select siteid from siteauth where exists (select 1 from groupuser where siteauth.groupname=groupuser.groupname and " + userClause + "))");
            }
        }
        else {
            final String assetuser = mbo.getString("ASSETUSER");
            final String assetcust = mbo.getString("ASSETCUST");
            // assetfilterby is compared by its internal value, so site synonyms still match PUBLIC
            // and USERCUST.
            final String assetfilterby = mbo.getTranslator().toInternalString("ASSETFILTERBY", mbo.getString("assetfilterby"));
            // PUBLIC removes locations that have a locationusercust row for the chosen site; with
            // no site and no site authorizations, the base criteria are used unchanged.
            if (assetfilterby.equals("PUBLIC")) {
                if (siteSet.isEmpty() && siteToUse != null) {
                    this.tempcriteria = String.valueOf(this.criteria) + " and not exists (select location from locationusercust where " + siteClause + " and locationusercust.location=locations.location)";
                }
                else if (siteSet.isEmpty() && siteToUse == null) {
                    this.tempcriteria = this.criteria;
                }
                else {
                    this.tempcriteria = String.valueOf(this.criteria) + " and siteid in (select siteid from siteauth where exists (select 1 from groupuser where siteauth.groupname=groupuser.groupname and " + userClause + "))";
                    if (siteToUse != null) {
                        this.tempcriteria = String.valueOf(this.tempcriteria) + " and not exists (select location from locationusercust where " + siteClause + " and locationusercust.location=locations.location)";
                    }
                }
            }
            else if (assetfilterby.equals("USERCUST")) {
                // USERCUST with neither a user nor a custodian adds "1=2", so the lookup list
                // comes back empty.
                if ((assetuser == null || assetuser.equals("")) && (assetcust == null || assetcust.equals(""))) {
                    this.tempcriteria = String.valueOf(this.criteria) + " and 1=2";
                }
                else if (assetuser != null && !assetuser.equals("")) {
                    if (assetcust != null && !assetcust.equals("")) {
                        // When user and custodian are the same person, any locationusercust row
                        // for that person qualifies, plus the siteauth restriction if the user has
                        // authorizations; otherwise the user must be flagged isuser and the
                        // custodian iscustodian.
                        if (assetuser.equals(assetcust)) {
                            if (!siteSet.isEmpty()) {
                                this.tempcriteria = String.valueOf(this.criteria) + " and (location in (select location from locationusercust where personid=:assetuser))" + " and siteid in (select siteid from siteauth where exists (select 1 from groupuser where siteauth.groupname=groupuser.groupname and " + userClause + "))";
                            }
                            else {
                                this.tempcriteria = String.valueOf(this.criteria) + " and (location in (select location from locationusercust where personid=:assetuser))";
                            }
                        }
                        else {
                            this.tempcriteria = String.valueOf(this.criteria) + " and (location in (select location from locationusercust where personid=:assetuser and isuser=:yes) or " + "location in (select location from locationusercust where personid=:assetcust and iscustodian=:yes) )";
                        }
                    }
                    else {
                        this.tempcriteria = String.valueOf(this.criteria) + " and (location in (select location from locationusercust where personid=:assetuser and isuser=:yes) )";
                    }
                }
                else {
                    this.tempcriteria = String.valueOf(this.criteria) + " and (location in (select location from locationusercust where personid=:assetcust and iscustodian=:yes) )";
                }
            }
            else if (!siteSet.isEmpty()) {
                this.tempcriteria = String.valueOf(this.criteria) + " and siteid in (select siteid from siteauth where exists (select 1 from groupuser where siteauth.groupname=groupuser.groupname and " + userClause + "))";
            }
            else {
                this.tempcriteria = this.criteria;
            }
            this.setListCriteria(this.tempcriteria);
        }
        // With no site known but an asset organization set, the list criteria built so far are
        // wrapped and restricted to that organization.
        if (siteToUse == null && !mbo.isNull("assetorgid")) {
            final String criteriatemp = this.getListCriteria();
            this.setListCriteria("(" + criteriatemp + " and orgid=:assetorgid )");
        }
        return super.getList();
    }
    
    @Override
    public void action() throws MXException, RemoteException {
        // Each new value clears the dialog state, so the questions for this value are asked fresh
        // in the next validate.
        this.locShowDialog = false;
        this.glDialogShown = false;
        this.changeAssetNum = "DIDNOTASK";
        this.needuserchoice = false;
        final Ticket ticketMbo = (Ticket)this.getMboValue().getMbo();
        if (this.changeAssetNum.equals("CHANGE")) {
            ticketMbo.setValue("assetnum", this.newAssetNum, 11L);
        }
        // A set location pushes its data onto the ticket through applyAssetLoc.
        if (!this.getMboValue().isNull()) {
            ticketMbo.applyAssetLoc();
        }
        else if (ticketMbo.getString("assetnum") == null || ticketMbo.getString("assetnum").equals("")) {
            // With neither location nor asset set, assetsiteid and siteid are no longer READONLY.
            ticketMbo.setFieldFlag("assetsiteid", READONLY, false);
            ticketMbo.setFieldFlag("siteid", READONLY, false);
        }
    }
    
    /**
     * Compares the ticket's GL account with the one calcGLAccount derives. It does nothing when
     * the location is null or the two accounts already match. An empty account is filled in
     * silently. A different account leads to the TICKETGL question.
     */
    private void determineGLAccountAction() throws MXException, RemoteException {
        final Ticket ticket = (Ticket)this.getMboValue().getMbo();
        final MboValue glValue = this.getMboValue("GLAccount");
        final String glAccount = this.getMboValue("GLAccount").getString();
        final String mergedGLAccount = ticket.calcGLAccount();
        final UserInfo userInfo = this.getMboValue().getMbo().getUserInfo();
        final MboValue locValue = this.getMboValue();
        if (locValue.isNull()) {
            return;
        }
        if (glAccount.equals("")) {
            glValue.setValue(mergedGLAccount, NOACCESSCHECK);
        }
        else if (!glAccount.equals(mergedGLAccount)) {
            final int userInput = MXApplicationYesNoCancelException.getUserInput("TICKETGL", MXServer.getMXServer(), userInfo);
            this.locShowDialog = true;
            // YES takes the computed account, NO keeps the current one, and NULL means
            // no answer yet. In the NULL case, the exception raises the dialog, and validate runs
            // again with the answer.
            switch (userInput) {
                case MXApplicationYesNoCancelException.YES: {
                    glValue.setValue(mergedGLAccount, NOACCESSCHECK);
                    this.changeGL = "CHANGE";
                    break;
                }
                case MXApplicationYesNoCancelException.NO: {
                    glValue.setValue(glAccount, NOACCESSCHECK);
                    this.changeGL = "NOCHANGE";
                    break;
                }
                case MXApplicationYesNoCancelException.NULL: {
                    throw new MXApplicationYesNoCancelException("TICKETGL", "ticket", "ChangeGLAccount");
                }
            }
        }
    }
    
    /**
     * Works out which asset goes with the entered location and records the decision in
     * changeAssetNum, changeGL and needuserchoice for validate to act on.
     */
    private void determineAssetNumAction() throws MXException, RemoteException {
        final Ticket ticket = (Ticket)this.getMboValue().getMbo();
        // A cleared location still runs applyAssetLoc; assetsiteid becomes editable again when no
        // asset is left.
        if (this.getMboValue().isNull()) {
            ticket.applyAssetLoc();
            if (ticket.getString("assetnum") == null || ticket.getString("assetnum").equals("")) {
                ticket.setFieldFlag("assetsiteid", READONLY, false);
            }
        }
        else {
            final MboValue assetAttr = this.getMboValue("assetnum");
            // When the LOCATION relationship finds nothing in the ticket's site, the code first
            // tries the top originator's assetsiteid, for tickets that have an origrecordid, and
            // then any site.
            MboSetRemote locset = ticket.getMboSet("LOCATION");
            MboRemote location = null;
            String assetsiteid = null;
            String newLocation = null;
            String assetLocation = null;
            boolean noAsset = false;
            if (locset.isEmpty()) {
                if (!ticket.isNull("origrecordid") && !ticket.getTopOriginator().isNull("assetsiteid")) {
                    final SqlFormat sqlf = new SqlFormat("location=:1 and siteid=:2");
                    sqlf.setObject(1, "LOCATIONS", "location", this.getMboValue().getString());
                    sqlf.setObject(2, "LOCATIONS", "siteid", ticket.getTopOriginator().getString("assetsiteid"));
                    locset = ticket.getMboSet("$$$$$-location", "LOCATIONS", sqlf.format());
                }
                if (locset.isEmpty()) {
                    location = getLocationWithoutSiteId(ticket, this.getMboValue());
                }
            }
            if (location == null) {
                location = locset.getMbo(0);
            }
            if (location != null) {
                assetsiteid = location.getString("siteid");
                newLocation = location.getString("location");
            }
            // The location's site is copied to assetsiteid when the ticket has none or a different
            // one.
            if (ticket.isNull("assetsiteid") || (assetsiteid != null && !assetsiteid.equals(ticket.getString("assetsiteid")))) {
                ticket.setValue("assetsiteid", assetsiteid, NOACCESSCHECK);
            }
            // A new asset is only looked up when the ticket has no asset, or its asset sits at a
            // location other than the new one, compared ignoring case.
            if (ticket.getMboSet("ASSET").isEmpty()) {
                noAsset = true;
            }
            else {
                assetLocation = ticket.getMboSet("ASSET").getMbo(0).getString("location");
            }
            if (location != null && (noAsset || !assetLocation.equalsIgnoreCase(newLocation))) {
                this.newAssetNum = ((LocationRemote)location).getAssetForLocation();
            }
            // When LINEARRELATED has rows, assetsiteid is made read-only.
            final MboSetRemote tkAssetSet = ticket.getMboSet("LINEARRELATED");
            if (!tkAssetSet.isEmpty()) {
                ticket.setFieldFlag("assetsiteid", READONLY, true);
            }
            // An empty asset is filled without asking: with a location that reports an asset and
            // no asset on the ticket, changeAssetNum becomes "CHANGE".
            if (this.newAssetNum != null && assetAttr.isNull()) {
                this.changeAssetNum = "CHANGE";
            }
            else if (!assetAttr.isNull()) {
                // The asset is found by the same site preference as getLocationWithoutSiteId: the
                // row in the ticket's assetsiteid first, otherwise the first row.
                MboSetRemote assetsset = ticket.getMboSet("ASSET");
                MboRemote asset = null;
                if (assetsset.isEmpty()) {
                    assetsset = ticket.getMboSet("$$$$$-ASSET", "ASSET", "assetnum=:assetnum");
                    for (int i = 0; (asset = assetsset.getMbo(i)) != null && (ticket.isNull("assetsiteid") || !asset.getString("siteid").equals(ticket.getString("assetsiteid"))); ++i) {}
                }
                if (asset == null) {
                    asset = assetsset.getMbo(0);
                }
                String assetsLoc = "";
                if (asset != null) {
                    assetsLoc = asset.getString("LOCATION");
                }
                // The question is only needed when the ticket's location differs from the asset's
                // location; an asset with no record counts as an empty location.
                if (!ticket.getString("LOCATION").equals(assetsLoc)) {
                    final UserInfo userInfo = ticket.getUserInfo();
                    if (!userInfo.isInteractive()) {
                        // In a non-interactive session where both the asset and the location are
                        // filled, the current asset is kept and the method returns.
                        if (!ticket.isNull("AssetNum") && !ticket.getString("LOCATION").equals("")) {
                            return;
                        }
                        if (!this.newAssetNum.equals("")) {
                            ticket.setValue("AssetNum", this.newAssetNum, 11L);
                            ticket.applyAssetLoc();
                            final String mergedGLAccount = ticket.calcGLAccount();
                            ticket.setValue("GLAccount", mergedGLAccount, NOACCESSCHECK);
                        }
                    }
                    else {
                        // A known replacement asset is shown as a message parameter; otherwise the
                        // "Multiple" message is used. changeAssetNum is "CANCEL" while the
                        // question is open, and a NULL answer sets needuserchoice and throws so
                        // the dialog appears.
                        if (this.newAssetNum != null && !this.newAssetNum.equals("")) {
                            this.changeAssetNum = "CANCEL";
                            final int userInput = MXApplicationYesNoCancelException.getUserInput("tikcetlocationasset_change", MXServer.getMXServer(), userInfo);
                            switch (userInput) {
                                case MXApplicationYesNoCancelException.YES: {
                                    this.changeAssetNum = "CHANGE";
                                    this.changeGL = "CHANGE";
                                    this.needuserchoice = false;
                                    break;
                                }
                                case MXApplicationYesNoCancelException.NO: {
                                    this.changeAssetNum = "NOCHANGE";
                                    this.changeGL = "CHANGE";
                                    this.needuserchoice = false;
                                    break;
                                }
                                case MXApplicationYesNoCancelException.NULL: {
                                    this.needuserchoice = true;
                                    final Object[] params = { this.newAssetNum };
                                    throw new MXApplicationYesNoCancelException("tikcetlocationasset_change", "ticket", "LocationChangeAsset", params);
                                }
                            }
                        }
                        else {
                            this.changeAssetNum = "CANCEL";
                            final int userInput = MXApplicationYesNoCancelException.getUserInput("tikcetlocationasset_change", MXServer.getMXServer(), userInfo);
                            switch (userInput) {
                                case MXApplicationYesNoCancelException.YES: {
                                    this.changeAssetNum = "CHANGE";
                                    this.changeGL = "CHANGE";
                                    this.needuserchoice = false;
                                    break;
                                }
                                case MXApplicationYesNoCancelException.NO: {
                                    this.changeAssetNum = "NOCHANGE";
                                    this.changeGL = "CHANGE";
                                    this.needuserchoice = false;
                                    break;
                                }
                                case MXApplicationYesNoCancelException.NULL: {
                                    this.needuserchoice = true;
                                    throw new MXApplicationYesNoCancelException("tikcetlocationasset_change", "ticket", "LocationChangeAssetMultiple");
                                }
                            }
                        }
                        // Runs only after a YES or NO answer, since a NULL answer has already
                        // thrown.
                        ticket.applyAssetLoc();
                    }
                }
            }
        }
    }
}
