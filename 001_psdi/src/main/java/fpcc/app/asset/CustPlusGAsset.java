/*
 * Extends the PlusG asset record with behaviour chosen by the running application's name.
 * ASSETTOOL sets F_ISTOOL and the item set on new assets, ties the asset to an item through
 * updateItem on save, and locks records whose keeper is someone else. FPCCASSCAL sets F_ISCAL, and
 * PLUSGASS sets the asset type on init. When a new asset carries F_OLD_ASSETNUM, which duplicate()
 * fills in, save() copies the source asset's subunits, MI installations and spare parts, using a
 * map from source to new F_AMMIID so that copied spare parts point at the copied installations.
 * After the base save, the asset's warranty expiry date is pushed to, or cleared from, the
 * matching location record.
 */
package fpcc.app.asset;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.asset.PlusGAsset;
import psdi.util.MXException;

/**
 *  资产
 *
 */
public class CustPlusGAsset extends PlusGAsset implements CustPlusGAssetRemote {
    private static final long serialVersionUID = 1L;

    public CustPlusGAsset(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void add() throws MXException, RemoteException {
        // The tool values below are set after the base defaults, so they take precedence over
        // them.
        super.add();

        // FPCC工具资产维护
        String applicationName = this.getThisMboSet().getApp();

        // A null app name becomes empty, which matches none of the application names tested below.
        if (applicationName == null) {
            applicationName = "";
        }

        // Only records created from ASSETTOOL get the tool flag and the fixed item set ITEMSET1.
        if ("ASSETTOOL".equals(applicationName)) {
            //是否工具
            this.setValue("F_ISTOOL", true);
            this.setValue("ITEMSETID", "ITEMSET1");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void save() throws MXException, RemoteException {

        String applicationName = this.getThisMboSet().getApp();

        if (applicationName == null) {
            applicationName = "";
        }

        // 校准资产
        if ("FPCCASSCAL".equals(applicationName)) {
            //是否校准
            this.setValue("F_ISCAL", true);
        } else if ("ASSETTOOL".equals(applicationName)) {
            // Runs before super.save(), so the ITEMNUM it writes on this asset is part of this
            // save.
            updateItem();
        }
        // Maps each source F_AMMIID to the F_AMMIID of its copy. It is filled while MI
        // installations are copied, then read when spare parts are copied and again after the base
        // save, so the installation copy must run before the spare part copy.
        Hashtable hash = new Hashtable();
        // Copying happens only on the first save of a new record, such as one made by duplicate(),
        // and only when F_OLD_ASSETNUM is filled.
        if (this.toBeAdded()) {
            //复制资产
            String f_old_assetnum = this.getString("F_OLD_ASSETNUM");
            String assetnum = this.getString("ASSETNUM");
            if (f_old_assetnum != null && !f_old_assetnum.equals("")) {
                // Looks up the source asset by number, doubling single quotes so a number
                // containing a quote stays one SQL literal.
                MboSetRemote sets = this.getMboSet("$F_OLD_ASSETNUM", "ASSET", "assetnum='" + f_old_assetnum.replace("'", "''") + "'");
                if (!sets.isEmpty()) {
                    // Only the first matching asset is used as the source.
                    MboRemote oldAsset = sets.getMbo(0);
                    //部件
                    if (!oldAsset.getMboSet("F_AMSUBUNIT").isEmpty()) {
                        // Each subunit of the source becomes a new F_AMSUBUNIT row under this
                        // asset's number; NOVALIDATION_AND_NOACTION keeps the copied values from
                        // running field validation or actions.
                        MboSetRemote f_amsubunitSet = this.getMboSet("F_AMSUBUNIT");
                        for (int i = 0; i < oldAsset.getMboSet("F_AMSUBUNIT").count(); i++) {
                            MboRemote mbo = oldAsset.getMboSet("F_AMSUBUNIT").getMbo(i);
                            MboRemote f_amsubunit = f_amsubunitSet.add();
                            f_amsubunit.setValue("ASSETNUM", assetnum, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_amsubunit.setValue("SUBUNIT", mbo.getString("SUBUNIT"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_amsubunit.setValue("DESCRIPTION", mbo.getString("DESCRIPTION"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_amsubunit.setValue("SUBUNITTAG", mbo.getString("SUBUNITTAG"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_amsubunit.setValue("ITEMNUM", mbo.getString("ITEMNUM"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_amsubunit.setValue("MANUFACTURER", mbo.getString("MANUFACTURER"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_amsubunit.setValue("SER", mbo.getString("SER"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_amsubunit.setValue("F_MFGMODEL", mbo.getString("F_MFGMODEL"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                        }
                    }
                    //部件安装
                    if (!oldAsset.getMboSet("F_AMMI").isEmpty()) {
                        // MI installations are copied the same way, and each copy's new F_AMMIID
                        // is recorded against the source row's id.
                        MboSetRemote f_ammiSet = this.getMboSet("F_AMMI");
                        for (int i = 0; i < oldAsset.getMboSet("F_AMMI").count(); i++) {
                            MboRemote mbo = oldAsset.getMboSet("F_AMMI").getMbo(i);
                            MboRemote f_ammi = f_ammiSet.add();
                            f_ammi.setValue("ASSETNUM", assetnum, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_ammi.setValue("SUBUNIT", mbo.getString("SUBUNIT"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_ammi.setValue("MI", mbo.getString("MI"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_ammi.setValue("DESCRIPTION", mbo.getString("DESCRIPTION"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_ammi.setValue("MITAG", mbo.getString("MITAG"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_ammi.setValue("ITEMNUM", mbo.getString("ITEMNUM"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_ammi.setValue("MANUFACTURER", mbo.getString("MANUFACTURER"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_ammi.setValue("SER", mbo.getString("SER"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_ammi.setValue("F_MFGMODEL", mbo.getString("F_MFGMODEL"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            // For example, a source installation with F_AMMIID 101 whose copy
                            // receives 205 is stored as 101 mapped to 205.
                            hash.put(mbo.getString("F_AMMIID"), f_ammi.getString("F_AMMIID"));
                        }
                    }
                    //备件
                    if (!oldAsset.getMboSet("SPAREPART").isEmpty()) {
                        MboSetRemote f_sparepartSet = this.getMboSet("SPAREPART");
                        // Existing spare parts under the new asset are deleted first, so the set
                        // holds only copies of the source's spare parts.
                        f_sparepartSet.deleteAll();
                        for (int i = 0; i < oldAsset.getMboSet("SPAREPART").count(); i++) {
                            MboRemote mbo = oldAsset.getMboSet("SPAREPART").getMbo(i);
                            MboRemote f_sparepart = f_sparepartSet.add();
                            f_sparepart.setValue("ASSETNUM", assetnum, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_sparepart.setValue("F_SUBUNIT", mbo.getString("F_SUBUNIT"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_sparepart.setValue("F_MI", mbo.getString("F_MI"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_sparepart.setValue("QUANTITY", mbo.getString("QUANTITY"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_sparepart.setValue("DESCRIPTION", mbo.getString("DESCRIPTION"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_sparepart.setValue("ITEMNUM", mbo.getString("ITEMNUM"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_sparepart.setValue("ISSUEDQTY", mbo.getString("ISSUEDQTY"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_sparepart.setValue("F_SPWAR", mbo.getString("F_SPWAR"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_sparepart.setValue("F_ITEMTYPE", mbo.getString("F_ITEMTYPE"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_sparepart.setValue("F_MANUFACTURER", mbo.getString("F_MANUFACTURER"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_sparepart.setValue("F_INACTIVE_ITEM", mbo.getString("F_INACTIVE_ITEM"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_sparepart.setValue("F_SPAREPART_ITEMNUM", mbo.getString("F_SPAREPART_ITEMNUM"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            f_sparepart.setValue("ITEMSETID", mbo.getString("ITEMSETID"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                            // Relinks the copy to the copied installation: with the map above, a
                            // source spare part on installation 101 gets 205; a source id with no
                            // entry yields null.
                            String value = (String) hash.get(mbo.getString("F_AMMIID"));
                            f_sparepart.setValue("F_AMMIID", value);
                            // Spare parts whose item number is COPRED2 are left with no
                            // installation link.
                            if (mbo.getString("ITEMNUM").equals("COPRED2")) {
                                f_sparepart.setValueNull("F_AMMIID");
                            }
                        }
                    }

                }
            }
        }
        // The base save runs after the copies are added and before the location update below.
        super.save();
        //保修截止日期
        Date warrantyDate = this.getDate("WARRANTYEXPDATE");
        // A date whose millisecond value is not positive is handled the same as a missing one, by
        // the clearing branch.
        if (warrantyDate != null && warrantyDate.getTime() > 0) {
            String location = this.getMboValue("LOCATION").getString();
            if (location != null && !location.equals("")) {
                // Propagates the asset's warranty expiry to the first location with the same
                // LOCATION value, saving that location set separately without access checks.
                MboSetRemote locSet = this.getMboSet("$LOCATIONS", "LOCATIONS", "LOCATION='" + location.replace("'", "''") + "'");
                if (!locSet.isEmpty()) {
                    MboRemote loc = locSet.getMbo(0);
                    // A missing or different location date triggers the update; an equal date
                    // leaves the location untouched and skips the extra save.
                    if (loc.getDate("WARRANTYEXPDATE") == null || !loc.getDate("WARRANTYEXPDATE").equals(warrantyDate)) {
                        loc.setValue("WARRANTYEXPDATE", warrantyDate, MboConstants.NOACCESSCHECK);
                        locSet.save(MboConstants.NOACCESSCHECK);
                    }
                }
            }
        } else {
            // Without a usable warranty date, the location's date is cleared, again only when it
            // currently has one.
            String location = this.getMboValue("LOCATION").getString();
            if (location != null && !location.equals("")) {
                MboSetRemote locSet = this.getMboSet("$LOCATIONS", "LOCATIONS", "LOCATION='" + location.replace("'", "''") + "'");
                if (!locSet.isEmpty()) {
                    MboRemote loc = locSet.getMbo(0);
                    if (loc.getDate("WARRANTYEXPDATE") != null) {
                        loc.setValueNull("WARRANTYEXPDATE", MboConstants.NOACCESSCHECK);
                        locSet.save(MboConstants.NOACCESSCHECK);
                    }
                }
            }
        }
        //删除mi安装里面删除的备件
        if (this.toBeAdded()) {
            // Deletes spare parts of the new asset whose F_AMMIID still equals a source
            // installation id, that is, a key of the map rather than the id of a copy.
            MboSetRemote f_sparepartSet = this.getMboSet("SPAREPART");
            for (int i = 0; i < f_sparepartSet.count(); i++) {
                MboRemote mbo = f_sparepartSet.getMbo(i);
                if (hash.get(mbo.getString("F_AMMIID")) != null) {
                    mbo.delete();
                }
            }
        }
    }


    /**
     * Copies the given spare parts into this asset's SPAREPART set, carrying only ItemNum,
     * f_subunit and f_mi. It then fills F_ITEMTYPE on each spare part in the set that has none. It
     * uses A when the part's item is the asset's own ITEMNUM, S plus the subunit name when an
     * F_AMSUBUNIT row of this asset has that item, and otherwise M plus the MI name when an F_AMMI
     * row matches. With no match, the type stays empty. For example, an asset with item T1 and a
     * spare part with item T1 gives A.
     */
    public void copySpareParts(MboSetRemote spareParts) throws MXException, RemoteException {
        MboSetRemote newSpareSet = this.getMboSet("SPAREPART");
        String srcAttributes[] = {"ItemNum", "f_subunit", "f_mi"};
        String descAttributes[] = {"ItemNum", "f_subunit", "f_mi"};
        newSpareSet.copy(spareParts, srcAttributes, descAttributes);

        //设置备件类型
        for (int i = 0; i < newSpareSet.count(); i++) {
            MboRemote sparePart = newSpareSet.getMbo(i);
            if (sparePart.getMboValueData("F_ITEMTYPE").isNull()) {
                String itemnum = sparePart.getString("ITEMNUM");
                String assetnum = this.getString("ASSETNUM");

                if (itemnum.equals(this.getString("ITEMNUM"))) {
                    sparePart.setValue("F_ITEMTYPE", "A");
                } else {
                    //查询部件
                    MboSetRemote subunitSets = this.getMboSet("$F_AMSUBUNIT" + itemnum, "F_AMSUBUNIT", "ASSETNUM='" + assetnum.replace("'", "''") + "' AND ITEMNUM='" + itemnum.replace("'", "''") + "'");
                    if (!subunitSets.isEmpty()) {
                        MboRemote subunitMbo = subunitSets.getMbo(0);
                        sparePart.setValue("F_ITEMTYPE", "S");
                        sparePart.setValue("F_SUBUNIT", subunitMbo.getString("SUBUNIT"));
                    } else {
                        //查询mi安装
                        MboSetRemote miSets = this.getMboSet("$F_AMMI" + itemnum, "F_AMMI", "ASSETNUM='" + assetnum.replace("'", "''") + "' AND ITEMNUM='" + itemnum.replace("'", "''") + "'");
                        if (!miSets.isEmpty()) {
                            MboRemote miMbo = miSets.getMbo(0);
                            sparePart.setValue("F_ITEMTYPE", "M");
                            sparePart.setValue("F_MI", miMbo.getString("MI"));
                        }
                    }
                }
            }
        }

    }

    /**
     * 更改对应物料字段
     *
     * @throws MXException
     * @throws RemoteException
     */
    public void updateItem() throws MXException, RemoteException {
        // Uses the first item reached through the F_ITEMNUM relationship; when there is none,
        // nothing changes, including this asset's ITEMNUM.
        MboSetRemote itemSetRemote = this.getMboSet("F_ITEMNUM");
        if (!itemSetRemote.isEmpty()) {
            MboRemote itemRemote = itemSetRemote.getMbo(0);
            itemRemote.setValue("ITEMTYPE", "TOOL", MboConstants.NOACCESSCHECK);
            MboSetRemote invbalancesSetRemote = itemRemote.getMboSet("INVBALANCES");
            if (!invbalancesSetRemote.isEmpty()) {
                // Every inventory balance of the item has its current balance and physical count
                // set to zero.
                for (int i = 0; i < invbalancesSetRemote.count(); i++) {
                    MboRemote invbalancesRemote = invbalancesSetRemote.getMbo(i);
                    //更新库存余额为0
                    invbalancesRemote.setValue("CURBAL", 0, MboConstants.NOACCESSCHECK);
                    invbalancesRemote.setValue("PHYSCNT", 0, MboConstants.NOACCESSCHECK);
                }
            }
            // The item becomes rotating without field validation, and the asset's ITEMNUM is then
            // set from F_ITEMNUM, also unvalidated.
            itemRemote.setValue("ROTATING", true, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
            this.setValue("ITEMNUM", this.getString("F_ITEMNUM"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);

        }
    }

    /**
     * 初始化
     *
     * @throws MXException
     */
    @Override
    public void init() throws MXException {
        super.init();

        // A RemoteException while reading the app name is printed and swallowed; an MXException
        // propagates to the caller.
        try {
            if ("ASSETTOOL".equals(this.getThisMboSet().getApp())) {
                setAssetToolAppEdit();
            }

            if ("PLUSGASS".equals(this.getThisMboSet().getApp())) {
                // Every record opened in PLUSGASS gets ASSETTYPE set to PRODUCTION when it is
                // initialised.
                this.setValue("ASSETTYPE", "PRODUCTION");
            }

        } catch (RemoteException e) {
            System.out.println("error ==> " + e.getLocalizedMessage());
        }

    }

    /**
     * 设置工具资产的只读状态
     *
     * @throws MXException
     * @throws RemoteException
     */
    private void setAssetToolAppEdit() throws MXException, RemoteException {
        boolean isReadonly = false;
        // 管理员跳过
        if ("MAXADMIN".equals(this.getUserName())) {
            return;
        }

        // 保管人不为空且非当前用户时只读
        String keeper = this.getMboValue("F_PERSONID").getString();
        // A keeper that is set and differs from the current user locks the record: keeper A with
        // user B gives read-only, while an empty keeper leaves it editable.
        if (keeper != null && !"".equals(keeper) && !keeper.equals(this.getUserName())) {
            isReadonly = true;
        }

        if (isReadonly) {
            this.setFlag(MboConstants.READONLY, true);
            // The related F_FPCCTOOLISSUE set is locked together with the record itself.
            this.getMboSet("F_FPCCTOOLISSUE").setFlag(MboConstants.READONLY, true);
        }
    }

    @Override
    public MboRemote duplicate() throws MXException, RemoteException {

        // The copy records in F_OLD_ASSETNUM which asset it came from; save() reads this on the
        // copy's first save to copy subunits, MI installations and spare parts.
        MboRemote mbo = super.duplicate();
        mbo.setValue("F_OLD_ASSETNUM", this.getString("ASSETNUM"));
        mbo.setValue("F_ITEMNUM", this.getString("F_ITEMNUM"));
        return mbo;
    }


}
