/*
 * MOC change request built on PlusGMOCRequest. save rejects a risk case that has no project ID.
 * When the status changes to CLOSE, changeStatus walks the F_MOC detail rows. For each row,
 * F_CHANGTYPE decides which records get the requested values: a location, a PM, an item vendor or
 * spare parts, and each of those sets is saved directly. duplicate and CREATEPMOC both copy header
 * fields into a new record and copy the F_MOC rows through copyF_Moc. CREATEPMOC also links the
 * new MOC back to this request as a follow-up.
 */
package fpcc.app.workorder;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.workorder.PlusGMOCRequest;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustPlusGMOCRequest extends PlusGMOCRequest implements
        CustPlusGMOCRequestRemote {

	private static final long serialVersionUID = 1L;

	public CustPlusGMOCRequest(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    protected void save() throws MXException, RemoteException {
        // The parent save runs first and the check runs after it. A risk case (F_ISRISKCASE true)
        // with a blank PLUSGPROJECTID raises the moc NoPLUSGPROJECTID error.
        super.save();
        if (this.getBoolean("F_ISRISKCASE")
                && StringUtil.isEmpty(this.getString("PLUSGPROJECTID"))) {
            throw new MXApplicationException("moc", "NoPLUSGPROJECTID");
        }
    }

    // 转义SQL字符串中的单引号
    private static String sqlQuote(String value) {
        // Doubles every single quote so a value can sit inside a quoted where-clause literal; for
        // example, A'B becomes A''B. A null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    public void changeStatus(String status, Date date, String memo, long transKey)
            throws MXException, RemoteException {
        // The parent status change runs first. The propagation below runs only for objects based
        // on PLUSGMOCREQUEST or PLUSGMOC, and only when status is exactly CLOSE; the comparison is
        // case-sensitive.
        super.changeStatus(status, date, memo, transKey);
        //若状态变更为close时：
        if ((this.isBasedOn("PLUSGMOCREQUEST") || this.isBasedOn("PLUSGMOC"))
                && status.equals("CLOSE")) {
            MboSetRemote f_mocSet = this.getMboSet("F_MOC");
            if (!f_mocSet.isEmpty()) {
                for (int i = 0; i < f_mocSet.count(); i++) {
                    MboRemote f_moc = f_mocSet.getMbo(i);
                    String assetnum = f_moc.getString("ASSETNUM");
                    // Each F_MOC row is handled on its own, and F_CHANGTYPE picks the target. 0
                    // copies risk data to the location, 1 updates a location PM frequency, 5
                    // handles item and spare part changes, and 6 updates an asset PM frequency.
                    // Any other value changes nothing.
                    int index = f_moc.getInt("F_CHANGTYPE");
                    if (index == 0) {
                        // Only the first row of the LOCATION relationship is updated. It receives
                        // the risk-assessed flag, risk type, RBI code, LOF, COF and safety
                        // integrity level from the matching F_F fields.
                        MboSetRemote locSet = f_moc.getMboSet("LOCATION");
                        if (!locSet.isEmpty()) {
                            MboRemote loc = locSet.getMbo(0);
                            loc.setValue("PLUSGRISKASSESSED", f_moc
                                    .getBoolean("F_FPLUSGRISKASSESSED"),
                                    11L);
                            loc.setValue("PLUSGRISKTYPE", f_moc
                                    .getString("F_FPLUSGRISKTYPE"),
                                    11L);
                            loc.setValue("PLUSGRBICODE", f_moc
                                    .getString("F_FPLUSGRBICODE"),
                                    11L);
                            loc.setValue("F_LOF", f_moc
                                    .getString("F_FLOF"),
                                    11L);
                            loc.setValue("F_COF", f_moc
                                    .getString("F_FCOF"),
                                    11L);
                            loc.setValue("PLUSGSAFINTEGLEV", f_moc
                                    .getString("F_FPLUSGSAFINTEGLEV"),
                                    11L);
                        }
                        // The save is called even when no location was found.
                        locSet.save();
                    } else if (index == 1) {
                        // The PM is looked up by the number held in F_LOCABPMNUM. Only its first
                        // match gets the new frequency and unit, and the set is saved either way.
                        String pmnum = f_moc.getString("F_LOCABPMNUM");

                        MboSetRemote pmSet = f_moc
                                .getMboSet("$PM", "PM", "PMNUM='" + sqlQuote(pmnum) + "'");
                        if (!pmSet.isEmpty()) {
                            MboRemote pm = pmSet.getMbo(0);
                            pm.setValue("FREQUENCY", f_moc
                                    .getString("F_LOCAFPMFREQ"),
                                    11L);
                            pm.setValue("FREQUNIT", f_moc
                                    .getString("F_LOCAFUNIT"),
                                    11L);
                        }
                        pmSet.save();
                    } else if (index == 5) {
                        // F_ASSEFITEMNUM and F_ASSEFMANU hold the item and manufacturer to add.
                        // F_ASSEBITEMNUM holds the item being replaced; it is only used below when
                        // ASSEBITEM_INACTIVE is true.
                        String itemnum = f_moc.getString("F_ASSEFITEMNUM");
                        String oldItemnum = f_moc.getString("F_ASSEBITEMNUM");
                        String manuf = f_moc.getString("F_ASSEFMANU");
                        String subunit = f_moc.getString("F_ASSEBSUBUNIT");
                        String mi = f_moc.getString("F_ASSEBMI");

                        boolean inActive = f_moc.getBoolean("ASSEBITEM_INACTIVE");
                        MboSetRemote itemSet = f_moc.getMboSet("$ITEM",
                                "ITEM", "ITEMNUM='" + sqlQuote(itemnum) + "'");
                        // The vendor step runs only if the new item exists in ITEM. If no
                        // INVVENDOR row pairs that item with the manufacturer yet, a row is added
                        // under the item's INVVENDOR relationship with only MANUFACTURER set, and
                        // that set is saved.
                        if (!itemSet.isEmpty()) {

                            MboRemote item = itemSet.getMbo(0);
                            MboSetRemote invVendorSet = item
                                    .getMboSet("INVVENDOR");
                            MboSetRemote OldInvVendorSet = f_moc
                                    .getMboSet(
                                    "$INVVENDOR",
                                    "INVVENDOR",
                                    "ITEMNUM='" + sqlQuote(itemnum)
                                            + "' and MANUFACTURER='" + sqlQuote(manuf)
                                            + "'");
                            if (OldInvVendorSet.isEmpty()) {
                                MboRemote invVendor = invVendorSet.add(
                                        11L);
                                invVendor.setValue("MANUFACTURER", manuf);
                                invVendorSet.save();
                            }
                        }
                        // The lookup matches asset, new item, subunit, MI and manufacturer, so a
                        // spare part that is already identical is not added a second time.
                        MboSetRemote sparePartSet = f_moc
                                .getMboSet("$SPART", "SPAREPART",
                                "ASSETNUM='" + sqlQuote(assetnum) + "' AND ITEMNUM='"
                                + sqlQuote(itemnum) + "' AND F_SUBUNIT='" + sqlQuote(subunit)
                                + "' AND F_MI='" + sqlQuote(mi)
                                + "' and F_MANUFACTURER='" + sqlQuote(manuf) + "'");
                        sparePartSet.setFlag(7, false);
                        // The set's owner becomes the first asset whose ASSETNUM matches, so rows
                        // added here hang off that asset rather than off the F_MOC row.
                        sparePartSet.setOwner(f_moc.getMboSet("$ASSET", "ASSET",
                                "ASSETNUM='" + sqlQuote(assetnum) + "'").getMbo(0));

                        if (sparePartSet.isEmpty()) {
                            MboRemote sparePart = sparePartSet.add();
                            sparePart.setValue("ASSETNUM", assetnum,
                                    11L);
                            sparePart.setValue("F_SUBUNIT", subunit,
                                    11L);
                            sparePart.setValue("F_MI", mi,
                                    11L);
                            sparePart.setValue("ITEMNUM", itemnum,
                                    11L);
                            // ITEMSETID is fixed to ITEMSET1 instead of being read from the item.
                            // The type and F_AMMIID come from the F_ASSEB fields.
                            sparePart.setValue("ITEMSETID", "ITEMSET1",
                                    11L);
                            sparePart.setValue("F_MANUFACTURER",
                                    manuf, 11L);
                            sparePart.setValue("F_ITEMTYPE",
                                    f_moc.getString("F_ASSEBITEMTYPE"),
                                    11L);
                            sparePart.setValue("F_AMMIID",
                                    f_moc.getString("F_ASSEBAMMIID"),
                                    11L);
                            sparePart.setValue("F_SPAREPART_ITEMNUM", itemnum,
                                    11L);
                            sparePartSet.save();
                        }

                        // When the replaced item is flagged inactive, the first spare part for the
                        // old item with the same asset, subunit and MI is marked F_INACTIVE_ITEM.
                        // Unlike the lookup above, this one does not filter on manufacturer.
                        if (inActive) {
                            MboSetRemote sparePartSet2 = f_moc
                                    .getMboSet("$SPAREPART", "SPAREPART",
                                    "ASSETNUM='" + sqlQuote(assetnum) + "' AND ITEMNUM='"
                                    + sqlQuote(oldItemnum) + "' AND F_SUBUNIT='" + sqlQuote(subunit)
                                    + "' AND F_MI='" + sqlQuote(mi)
                                    + "'");
                            sparePartSet2.setFlag(7, false);
                            sparePartSet2.setOwner(f_moc.getMboSet("$ASSET", "ASSET",
                                    "ASSETNUM='" + sqlQuote(assetnum) + "'").getMbo(0));
                            if (!sparePartSet2.isEmpty()) {
                                MboRemote sparePart = sparePartSet2.getMbo(0);
                                sparePart.setValue("F_INACTIVE_ITEM",
                                        true);
                                sparePartSet2.save();
                            }
                        }
                    } else if (index == 6) {
                        // Works like change type 1 but for the asset: the PM is keyed by
                        // F_ASSEBPMNUM and takes F_ASSEFPMFREQ and F_ASSEFUNIT.
                        String pmnum = f_moc.getString("F_ASSEBPMNUM");

                        MboSetRemote pmSet = f_moc
                                .getMboSet("$PM", "PM", "PMNUM='" + sqlQuote(pmnum) + "'");
                        if (!pmSet.isEmpty()) {
                            MboRemote pm = pmSet.getMbo(0);
                            pm.setValue("FREQUENCY", f_moc
                                    .getString("F_ASSEFPMFREQ"),
                                    11L);
                            pm.setValue("FREQUNIT", f_moc
                                    .getString("F_ASSEFUNIT"),
                                    11L);
                        }
                        pmSet.save();
                    }

                }
            }
        }
    }

    public MboRemote duplicate() throws MXException, RemoteException {
        // The parent builds the copy. The plant and department fields, the agreed-by ID and name,
        // and F_ISRISKCASE are then set on it, and copyF_Moc appends the F_MOC rows.
        MboRemote mbo = super.duplicate();
        mbo.setValue("F_REQUPLANT", this.getString("F_REQUPLANT"));
        mbo.setValue("F_REQUDEPT", this.getString("F_REQUDEPT"));
        mbo.setValue("F_PLANT", this.getString("F_PLANT"));
        mbo.setValue("F_DEPT", this.getString("F_DEPT"));
        mbo.setValue("PLUSGAGREEDBYID", this.getString("PLUSGAGREEDBYID"));
        mbo.setValue("PLUSGAGREEDBYNAME", this.getString("PLUSGAGREEDBYNAME"));
        mbo.setValue("F_ISRISKCASE", this.getString("F_ISRISKCASE"));
        mbo = copyF_Moc(mbo, this);
        return mbo;
    }

    /**
     * Creates a PLUSGMOC from this request. It copies the description, justification, flags,
     * project, plant and department, org and site, contact and date fields, then the F_MOC rows,
     * adds a FOLLOWUP link, saves, and reports the new number.
     */
    public void CREATEPMOC() throws RemoteException, MXException {

        // The set is opened with a where clause on this request's WONUM, and add() then creates
        // the new MOC inside it.
        MboSetRemote mocSet = this.getMboSet("MOC", "PLUSGMOC",
                "WONUM='" + sqlQuote(this.getString("WONUM")) + "'");
        MboRemote newMoc = mocSet.add();
        // Map用户输入的内容
        newMoc.setValue("DESCRIPTION", this.getString("DESCRIPTION"),
                11L);
        newMoc.setValue("PLUSGJUSTIFICATION",
                this.getString("PLUSGJUSTIFICATION"), 11L);
        newMoc.setValue("PLUSGTEMP",
                this.getBoolean("PLUSGTEMP"), 11L);
        newMoc.setValue("F_ISRISKCASE", this.getBoolean("F_ISRISKCASE"), 11L);
        newMoc.setValue("PLUSGPROJECTID", this.getString("PLUSGPROJECTID"),
                11L);
        newMoc.setValue("F_REQUPLANT", this.getString("F_REQUPLANT"),
                11L);
        newMoc.setValue("F_REQUDEPT", this.getString("F_REQUDEPT"),
                11L);
        newMoc.setValue("F_PLANT", this.getString("F_PLANT"),
                11L);
        newMoc.setValue("F_DEPT", this.getString("F_DEPT"),
                11L);
        newMoc.setValue("ORGID", this.getString("ORGID"),
                11L);
        newMoc.setValue("SITEID", this.getString("SITEID"),
                11L);
        newMoc.setValue("SUPERVISOR", this.getString("SUPERVISOR"),
                11L);
        newMoc.setValue("PHONE", this.getString("PHONE"),
                11L);
        newMoc.setValue("PLUSGREQUESTEMAIL", this.getString("PLUSGREQUESTEMAIL"),
                11L);
        newMoc.setValue("PLUSGAGREEDBYID", this.getString("PLUSGAGREEDBYID"), NOACCESSCHECK);
        newMoc.setValue("PLUSGAGREEDBYNAME", this.getString("PLUSGAGREEDBYNAME"), NOACCESSCHECK);
        newMoc.setValue("TARGSTARTDATE", this.getString("TARGSTARTDATE"),
                11L);
        newMoc.setValue("TARGCOMPDATE", this.getString("TARGCOMPDATE"),
                11L);
        newMoc.setValue("REPORTDATE", this.getString("REPORTDATE"),
                11L);
        newMoc.setValue("SCHEDSTART", this.getString("SCHEDSTART"),
                11L);
        newMoc.setValue("SCHEDFINISH", this.getString("SCHEDFINISH"),
                11L);
        newMoc.setValue("PLUSGDEFUNTILDATE", this.getString("PLUSGDEFUNTILDATE"),
                11L);
        newMoc.setValue("PLUSGTEMPUNTILDATE", this.getString("PLUSGTEMPUNTILDATE"),
                11L);
        newMoc.setValue("ACTSTART", this.getString("ACTSTART"),
                11L);
        newMoc.setValue("ACTFINISH", this.getString("ACTFINISH"),
                11L);
        newMoc = copyF_Moc(newMoc, this);
        // 添加相关记录
        MboSetRemote relatedWoSet = newMoc.getMboSet("RELATEDWO");
        // The related record points from the new MOC (recordkey, class) to this request
        // (relatedreckey, relatedrecclass), with relation type FOLLOWUP.
        MboRemote relatedRec = relatedWoSet.add();
        relatedRec.setValue("recordkey", newMoc.getString("WONUM"));
        relatedRec.setValue("class", newMoc.getString("WOCLASS"),
                11L);
        relatedRec
                .setValue("relatedrecclass", this.getString("WOCLASS"), 11L);
        relatedRec.setValue("relatedreckey", this.getString("WONUM"), 11L);
        relatedRec.setValue("relatetype", "FOLLOWUP");
        newMoc.getThisMboSet().save();

        // The new MOC's WONUM is the only parameter of the plusgcommon MOCCreated message. The
        // message is added as a warning on this request's set rather than thrown.
        Object[] msgParams = {newMoc.getString("WONUM")};
        MXApplicationException exp = new MXApplicationException("plusgcommon",
                "MOCCreated", msgParams);
        ((MboSet) this.getThisMboSet()).addWarning(exp);

    }

    /**
     * 详细数据关联
     */
    public static MboRemote copyF_Moc(MboRemote targetMbo, MboRemote sourceMbo) throws MXException,
            RemoteException {
        // Rows are appended to the target's F_MOC set, so rows already there stay. Calling this
        // twice therefore copies every source row twice, and an empty source adds nothing. The
        // method returns the same targetMbo it was given.
        MboSetRemote targetSet = targetMbo.getMboSet("F_MOC");
        MboSetRemote sourceSet = sourceMbo.getMboSet("F_MOC");
        for (int i = 0; i < sourceSet.count(); i++) {
            MboRemote source = sourceSet.getMbo(i);
            MboRemote target = targetSet.add();
            target.setValue("LOCATION", source.getString("LOCATION"));
            // F_CHANGTYPE is copied as an int, which is the value changeStatus branches on (0, 1,
            // 5 or 6).
            target.setValue("F_CHANGTYPE", source.getInt("F_CHANGTYPE"));
            target.setValue("F_FPLUSGRISKASSESSED",
                    source.getString("F_FPLUSGRISKASSESSED"));
            target.setValue("F_FPLUSGRISKTYPE", source.getString("F_FPLUSGRISKTYPE"));
            target.setValue("F_FPLUSGRBICODE", source.getString("F_FPLUSGRBICODE"));
            target.setValue("F_FLOF", source.getString("F_FLOF"));
            target.setValue("F_FCOF", source.getString("F_FCOF"));
            target.setValue("F_FPLUSGSAFINTEGLEV",
                    source.getString("F_FPLUSGSAFINTEGLEV"));
            target.setValue("F_LOCABPMNUM", source.getString("F_LOCABPMNUM"));
            target.setValue("F_LOCAFPMFREQ", source.getString("F_LOCAFPMFREQ"));
            target.setValue("F_LOCAFUNIT", source.getString("F_LOCAFUNIT"));
            target.setValue("F_LOCAFPRIO", source.getString("F_LOCAFPRIO"));
            target.setValue("F_ASSEFPRIO", source.getString("F_ASSEFPRIO"));
            target.setValue("F_ASSEBPMNUM", source.getString("F_ASSEBPMNUM"));
            target.setValue("F_ASSEFPMFREQ", source.getString("F_ASSEFPMFREQ"));
            target.setValue("F_ASSEFUNIT", source.getString("F_ASSEFUNIT"));
            target.setValue("F_ASSEBSUBUNIT", source.getString("F_ASSEBSUBUNIT"));
            target.setValue("F_ASSEBMI", source.getString("F_ASSEBMI"));
            target.setValue("F_ASSEFITEMNUM", source.getString("F_ASSEFITEMNUM"));
            target.setValue("F_ASSEFMANU", source.getString("F_ASSEFMANU"));
            target.setValue("ASSETNUM", source.getString("ASSETNUM"));
            target.setValue("F_ASSEBITEMNUM", source.getString("F_ASSEBITEMNUM"));
            target.setValue("ASSEBITEM_INACTIVE", source.getBoolean("ASSEBITEM_INACTIVE"));
        }

        return targetMbo;
    }

}
