/*
 * Holds the specification attribute rows that belong to a product record. add fills a new row from
 * its owning product (reference id, product id, class structure, display order) and stamps change
 * date and user. addDetailInfor copies attribute details from a source record and, for class-spec
 * sources, also copies the CS01 to CS05 values and the class spec use defaults. save marks an
 * inherited row as changed when its value fields are edited, and a lazily filled static set names
 * the fields that copying skips.
 */
package psdi.app.bim.product;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;

import psdi.app.assetcatalog.ClassSpecRemote;
import psdi.app.assetcatalog.SpecificationMbo;
import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.server.AppService;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Product Base Specification records represents items, which will be used to build products during process of and BIM Data Model creation.
 */

public class BIMProductBaseSpec extends SpecificationMbo implements BIMProductBaseSpecRemote {

    /**
     * Shared by every instance of this class; loadSkipFieldCopyHashSet fills it once and
     * skipCopyField reads it.
     */
    private static HashSet<String> skipFieldCopy = new HashSet<String>();

    /** The name of the table data for this class is found in */
    public static final String TABLE_NAME = "BIMPRODUCTBASESPEC";

    public static final String FIELD_BIMTYPESPECID = "BIMPRODUCTSPECID";

    public static final String FIELD_PRODUCTID = "PRODUCTID";

    public static final String FIELD_REFOBJECTID = "REFOBJECTID";

    public static final String FIELD_REFOBJECTNAME = "REFOBJECTNAME";

    public static final String FIELD_CATEGORY = "CATEGORY";

    /**
     * This is set after the entries are added, and is never reset once loaded.
     */
    private static volatile boolean isHashSetLoaded = false;

    /**
     * Class constructor.
     * 
     * @param ms
     *            MboSet Remote Mbo
     * @throws MXException
     *             MXException thrown
     */
    public BIMProductBaseSpec(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * Generate the new object and sets the specValues from ClassStructure.<br>
     * Default behavior is overridden to populate BIMProduct specific attributes.
     * 
     * @throws MXException
     *             MXException thrown
     * @throws RemoteException
     *             RMI error occurred
     */
    public void add() throws MXException, RemoteException {

        // Product fields are copied only when the owner is based on the BIMPRODUCTBASE table; for
        // any other owner or no owner, add only sets the two flags and the change stamps below.
        MboRemote owner = this.getOwner(); // this will be the same as the MboSet
        // owner that locks this MboSet
        if (owner != null && owner.isBasedOn(BIMProductBase.TABLE_NAME)) {
            // the owner will always be BIMProductBase
            // since BIMProductBaseSpecSet will only have owner of
            // BIMProductBase
            this.setValue(FIELD_REFOBJECTID,
                    owner.getUniqueIDValue(),
                    NOVALIDATION_AND_NOACTION);
            this.setValue("productid", owner.getString("PRODUCTID"),
                    NOACCESSCHECK);
            this.setValue("classstructureid", owner.getString("classstructureid"),
                    NOACCESSCHECK);
            // The cast requires this row's set to be a SpecificationMboSet; the class spec use it
            // returns, if any, supplies the display order.
            SpecificationMboSet mboSet = (SpecificationMboSet) getThisMboSet();
            MboRemote csu = mboSet.getCurrentClassSpecUseWithMbo();
            if (csu != null) {
                this.setValue("displaysequence", csu.getInt("sequence"),
                        NOVALIDATION_AND_NOACTION);
            } else {
                // Without a class spec use, the row goes after the rest: if the largest
                // displaysequence in the set is 4, this row gets 5.
                this.setValue("displaysequence",
                        (int) this.getThisMboSet().max("displaysequence") + 1,
                        NOVALIDATION_AND_NOACTION);
            }
        }

        // New rows start as not inherited and unchanged; save reads INHERITEDFROMITEM to decide
        // whether to track value edits.
        this.setValue("ITEMSPECVALCHANGED", false, NOVALIDATION_AND_NOACTION);
        this.setValue("INHERITEDFROMITEM", false, NOVALIDATION_AND_NOACTION);

        Date systemDate = ((AppService) this.getMboServer()).getMXServer().getDate();
        this.setValue("CHANGEDATE", systemDate, NOVALIDATION_AND_NOACTION);
        this.setValue("CHANGEBY", getUserInfo().getUserName(), NOVALIDATION_AND_NOACTION);
    }

    /**
     * Throws the bimimport error before any value is set if the first argument is not based on the
     * product table.
     */
    public void addDetailInfor(MboRemote productMbo, MboRemote mbo) throws MXException, RemoteException {
        if (!productMbo.isBasedOn(BIMProductBase.TABLE_NAME))
            throw new MXApplicationException("bimimport", "spec-owner-not-product");

        setValue("productid", productMbo.getString("productid"),
                NOVALIDATION_AND_NOACTION);
        setValue("assetattrid", mbo.getString("assetattrid"),
                NOVALIDATION_AND_NOACTION);
        setValue("section", mbo.getString("section"), NOVALIDATION_AND_NOACTION);
        setValue("classstructureid", mbo.getString("classstructureid"),
                NOVALIDATION_AND_NOACTION);
        setValue("measureunitid", mbo.getString("measureunitid"),
                NOVALIDATION_AND_NOACTION);

        // Only class spec sources carry the CS values and the class spec use details; other
        // sources stop after the measure unit.
        if (mbo instanceof ClassSpecRemote) {
            setValue("BTS01", mbo.getString("CS01"), NOACCESSCHECK);
            setValue("BTS02", mbo.getString("CS02"), NOACCESSCHECK);
            setValue("BTS03", mbo.getString("CS03"), NOACCESSCHECK);
            setValue("BTS04", mbo.getString("CS04"), NOACCESSCHECK);
            setValue("BTS05", mbo.getString("CS05"), NOACCESSCHECK);

            // A product with an item number marks the row as inherited, which makes save watch for
            // value edits.
            if (!productMbo.isNull("itemnum"))
                setValue("INHERITEDFROMITEM", true, NOVALIDATION_AND_NOACTION);
            
            MboRemote classSpecUseMbo = getClassSpecUseWith(productMbo, mbo);
            if (classSpecUseMbo != null){
                setValue("displaysequence", classSpecUseMbo.getInt("sequence"),
                        NOVALIDATION_AND_NOACTION);
                setValue("mandatory", classSpecUseMbo.getBoolean("mandatory"),
                        NOVALIDATION_AND_NOACTION);
                
                // Each default is applied only when it is not null, so a missing default leaves
                // the current value in place.
                if (!classSpecUseMbo.isNull("defaultalnvalue")){
                    setValue("alnvalue", classSpecUseMbo.getString("defaultalnvalue"),
                            NOVALIDATION_AND_NOACTION);
                }
                if (!classSpecUseMbo.isNull("defaultnumvalue")){
                    setValue("numvalue", classSpecUseMbo.getDouble("defaultnumvalue"),
                            10L);
                }
                if (!classSpecUseMbo.isNull("defaulttablevalue")){
                    setValue("tablevalue", classSpecUseMbo.getString("defaulttablevalue"),
                          NOVALIDATION_AND_NOACTION);
                }                
            }
                     
        }
    }

    /**
     * Sets the flag that save checks before marking an inherited row's value as changed.
     */
    public void setCopyValueChanged(boolean copyValueChanged) throws MXException, RemoteException {
        this.copyValueChanged = copyValueChanged;
    }

    /**
     * Returns the owner's class spec use only when its useindesc flag is true; otherwise returns
     * null.
     */
    public MboRemote canGenerateDesc() throws MXException, RemoteException{
        MboRemote classSpecUse = getClassSpecUseWith(getOwner());
        if(classSpecUse != null && classSpecUse.getBoolean("useindesc")){
            return classSpecUse;
        }
        return null;
    }

    /**
     * Deletion passes only when the owner is based on the product table or is named CLASSSPEC; a
     * null owner or any other owner throws the same error.
     */
    public void canDelete() throws MXException, RemoteException {

        MboRemote owner = getOwner();
        if (owner == null) {
            throw new MXApplicationException("bimimport", "product-spec-no-delete");
        } else if (owner.isBasedOn(BIMProductBase.TABLE_NAME)) {
            return;
        } else if (owner.getName().equals("CLASSSPEC")) {
            return;
        }

        throw new MXApplicationException("bimimport", "product-spec-no-delete");
    }

    public void save() throws MXException, RemoteException {
        // Rows not inherited from an item are saved without touching ITEMSPECVALCHANGED.
        if (getBoolean("INHERITEDFROMITEM") == false){
            super.save();
            return; // item specified product does not change
        }

        // ITEMSPECVALCHANGED is set to true only when copyValueChanged is true and alnvalue or
        // numvalue was modified; nothing here sets it back to false.
        if (copyValueChanged == true &&
                (getMboValue("alnvalue").isModified() || getMboValue("numvalue").isModified())) {
            setValue("ITEMSPECVALCHANGED", true, NOACCESSCHECK);
        }

        super.save();
    }

    /**
     * The lock makes the flag check and the adds a single step, so a thread that waited for the
     * lock sees the flag already set and returns.
     */
    private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
        if (isHashSetLoaded) {
            return;
        }
        skipFieldCopy.add(FIELD_PRODUCTID);
        skipFieldCopy.add(FIELD_REFOBJECTID);
        skipFieldCopy.add("CHANGEDATE");
        skipFieldCopy.add("CHANGEBY");
        isHashSetLoaded = true;
    }

    /**
     * Returns true for fields that copying must skip; names are matched exactly, including case.
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        if (!isHashSetLoaded) {
            loadSkipFieldCopyHashSet();
        }
        return skipFieldCopy.contains(mvi.getName());
    }

}
