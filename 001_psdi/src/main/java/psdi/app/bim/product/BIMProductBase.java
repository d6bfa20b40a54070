package psdi.app.bim.product;

import java.rmi.RemoteException;
import java.util.Locale;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.security.ProfileRemote;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * 
 * @see psdi.mbo.Mbo
 * 
 */
@SuppressWarnings({ "serial", "ucd" })
public class BIMProductBase extends StatefulMbo implements BIMProductBaseRemote {

    /** The name of the table data for this class is found in */
    public static final String TABLE_NAME = "BIMPRODUCTBASE";

    /** BIM Product Status */
    public static final String DOMAIN_BIMPRODUCTSTATUS = "BIMPRODUCTSTATUS";

    /** BIM Duration Units */
    public static final String DOMAIN_BIMDURATION = "BIMDURATION";

    /** BIM Item Relationship to Production Assets */
    public static final String RELATIONSHIP_BIMPRODUCTASSETS = "BIMPRODUCTASSETS";

    /** BIM Product Relationship to BIMProduct Specfification */
    public static final String RELATIONSHIP_BIMPRODUCTBASESPEC = "BIMPRODUCTBASESPEC";

    /** BIM Product to Product Specification ClassStructure */
    public static final String RELATIONSHIP_ITEMSPEC = "ITEMSPEC";

    /** BIM Item Relationship to Production Assets */
    public static final String RELATIONSHIP_PRODUCTITEM = "PRODUCTITEM";

    /** BIM Product Relationship to producer organization */
    public static final String RELATIONSHIP_PRODUCINGCOMPANY = "PRODUCINGCOMPANY";

    /**
     * BIM Product Relationship to parts warranty guarantor organization
     */
    public static final String RELATIONSHIP_GUARANTORPARTS = "GUARANTORPARTS";

    /**
     * BIM Product Relationship to labor warranty guarantor organization
     */
    public static final String RELATIONSHIP_GUARANTORLABOR = "GUARANTORLABOR";

    /** BIM Product Relationship to parts */
    public static final String RELATIONSHIP_BIMPRODUCTPARTS = "BIMPRODUCTPARTS";

    /** BIM Product Relationship to product status */
    public static final String RELATIONSHIP_PRODSTATUS = "PRODSTATUS";

    /** BIM Product Relationship to Bookmarks */
    public static final String RELATIONSHIP_BOOKMARK = "BOOKMARK";

    /**
     * BIM Product Relationship to compliant requirements
     */
    public static final String RELATIONSHIP_PRODUCTMEEETSREQUIREMENT = "PRODUCTMEEETSREQUIREMENT";

    public static final String FIELD_BIMPRODUCTBASEID = "BIMPRODUCTBASEID";

    public static final String FIELD_CATEGORY = "CATEGORY";

    public static final String FIELD_CHANGEBY = "CHANGEBY";

    public static final String FIELD_CHANGEDATE = "CHANGEDATE";

    public static final String FIELD_ORGID = "ORGID";

    public static final String FIELD_DESIGNSPEC = "DESIGNSPEC";

    public static final String FIELD_ITEMSETID = "ITEMSETID";

    public static final String FIELD_STATUS = "STATUS";

    public static final String FIELD_STATUSDATE = "STATUSDATE";

    public static final String FIELD_PRODUCTID = "PRODUCTID";

    public static final String FIELD_MODELID = "MODELID";

    public static final String FIELD_NAME = "NAME";

    public static final String FIELD_CREATEDBY = "CREATEDBY";

    public static final String FIELD_CREATEDON = "CREATEDON";

    public static final String FIELD_CLASSSTRUCTUREID = "CLASSSTRUCTUREID";

    public static final String FIELD_DESCRIPTION = "DESCRIPTION";

    public static final String FIELD_BIMASSETTYPE = "BIMASSETTYPE";

    public static final String FIELD_MANUFACTURER = "MANUFACTURER";

    public static final String FIELD_MODELNUMBER = "MODELNUMBER";

    public static final String FIELD_PARTSWARRANTYGUARANTOR = "PARTSWARRANTYGUARANTOR";

    public static final String FIELD_PARTSWARRANTDURATION = "PARTSWARRANTDURATION";

    public static final String FIELD_LABORWARRANTYGUARANTOR = "LABORWARRANTYGUARANTOR";

    public static final String FIELD_LABORWARRANTYDURATION = "LABORWARRANTYDURATION";

    public static final String FIELD_WARRANTYCONTRACTNUM = "WARRANTYCONTRACTNUM";

    public static final String FIELD_WARRANTYCONTRACTREV = "WARRANTYCONTRACTREV";

    public static final String FIELD_WARRANTYDESC = "WARRANTYDESC";

    public static final String FIELD_WARRANTYDURATIONUNIT = "WARRANTYDURATIONUNIT";

    public static final String FIELD_EXPECTEDLIFE = "EXPECTEDLIFE";

    public static final String FIELD_REPLACEMENTCOST = "REPLACEMENTCOST";

    public static final String FIELD_DURATIONUNIT = "DURATIONUNIT";

    public static final String FIELD_HEIGHTUNITS = "HEIGHTUNITS";

    public static final String FIELD_WIDTHUNITS = "WIDTHUNITS";

    public static final String FIELD_LENGTHUNITS = "LENGTHUNITS";

    public static final String FIELD_CURRENCYCODE = "CURRENCYCODE";

    public static final String FIELD_NOMINALLENGTH = "NOMINALLENGTH";

    public static final String FIELD_NOMINALWIDTH = "NOMINALWIDTH";

    public static final String FIELD_NOMINALHEIGHT = "NOMINALHEIGHT";

    public static final String FIELD_MODELREFERENCE = "MODELREFERENCE";

    public static final String FIELD_SHAPE = "SHAPE";

    public static final String FIELD_PRODUCTSIZE = "PRODUCTSIZE";

    public static final String FIELD_COLOR = "COLOR";

    public static final String FIELD_FINISH = "FINISH";

    public static final String FIELD_GRADE = "GRADE";

    public static final String FIELD_MATERIAL = "MATERIAL";

    public static final String FIELD_CONSTITUENTS = "CONSTITUENTS";

    public static final String FIELD_FEATURES = "FEATURES";

    public static final String FIELD_ACCESSIBILITYPERFORMANCE = "ACCESSIBILITYPERFORMANCE";

    public static final String FIELD_CODEPERFORMANCE = "CODEPERFORMANCE";

    public static final String FIELD_SUSTAINABILITYPERFORMANCE = "SUSTAINABILITYPERFORMANCE";

    /** Unknown Duration Unit */
    public static final int DURATION_UNKNOWN = 0;

    /** As Required Duration Unit */
    public static final int DURATION_ASREQUIRED = 1;

    /** Day Duration Unit */
    public static final int DURATION_DAY = 2;

    /** Minute Duration Unit */
    public static final int DURATION_MINUTE = 3;

    /** Month Duration Unit */
    public static final int DURATION_MONTH = 4;

    /** Quarter Duration Unit */
    public static final int DURATION_QUARTER = 5;

    /** Week Duration Unit */
    public static final int DURATION_WEEK = 6;

    /** Year Duration Unit */
    public static final int DURATION_YEAR = 7;

    // Set by the first modify() of an edit cycle and cleared by save(), so CHANGEDATE and CHANGEBY
    // are stamped once per cycle rather than on every field change.
    boolean isModified = false;

    // Fields that are locked at the end of add(). It holds only ITEMSETID.
    private final String[] readOnly = { FIELD_ITEMSETID };

    /**
     * Class constructor.
     * 
     * @param ms
     *            MboSet Remote object for this Mbo
     * @throws RemoteException
     *             RMI error occurred
     */
    public BIMProductBase(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * @throws MXException
     *             MXException thrown
     * @throws RemoteException
     *             RMI error occurred
     */
    public void add() throws MXException, RemoteException {
        // The superclass add runs first, so the values set below overwrite any defaults it
        // applies.
        super.add();

        String itemSetId = null;

        // With no profile, ORGID and ITEMSETID are not set here and keep whatever super.add() left
        // in them.
        ProfileRemote profile = getProfile();
        if (profile != null) {
            itemSetId = profile.getInsertItemSet();
            String orgid = profile.getInsertOrg();
            // NOACCESSCHECK lets these insert values be written even when the fields are not
            // editable for the user.
            setValue(FIELD_ORGID, orgid, NOACCESSCHECK);
            setValue(FIELD_ITEMSETID, itemSetId, NOACCESSCHECK);
        }

        // Subclasses override isDesignSpec(), so the same add() marks design specs differently
        // from plain products.
        setValue(FIELD_DESIGNSPEC, isDesignSpec());

        // The status is stored as the external value that maps to the internal DRAFT in the
        // product status domain, not as the literal "DRAFT".
        String trnaslatedValue = getTranslator().toExternalDefaultValue(
                DOMAIN_BIMPRODUCTSTATUS, "DRAFT", this);
        setValue(FIELD_STATUS, trnaslatedValue);

        setValue(FIELD_CREATEDBY, getUserInfo().getUserName());
        // Audit fields are set without validation or actions, so filling them on a new row
        // triggers no field logic.
        setValue(FIELD_CREATEDON, MXServer.getMXServer().getDate(),
                NOVALIDATION_AND_NOACTION);
        setValue(FIELD_CHANGEBY, getUserInfo().getUserName(),
                NOVALIDATION_AND_NOACTION);
        setValue(FIELD_CHANGEDATE, MXServer.getMXServer().getDate(),
                NOVALIDATION_AND_NOACTION);
        setValue(FIELD_STATUSDATE,
                ((AppService) this.getMboServer()).getMXServer().getDate(),
                NOVALIDATION_AND_NOACTION);

        // This runs after ITEMSETID is set above, so the flag cannot block that assignment.
        setFieldFlag(readOnly, READONLY, true);
    }

    /**
     * Overrides the modify method from MBO.<br>
     * by providing the logic for populating mandatory fields as a result of<br>
     * field modification.
     * 
     * @throws MXException
     *             MXException thrown
     * @throws RemoteException
     *             RMI error occurred
     * @see psdi.mbo.Mbo#modify()
     */
    public void modify() throws MXException, RemoteException {
        // The setValue calls below can call modify() again. This guard, together with setting the
        // flag before those calls, stops the recursion.
        if (isModified) {
            return;
        }
        isModified = true;

        MboValue changeDateValue = getMboValue(FIELD_CHANGEDATE);
        // The date is stamped only if nothing set it in this cycle, so an explicit CHANGEDATE from
        // the caller is kept.
        if (!changeDateValue.isModified()) {
            setValue(FIELD_CHANGEDATE, MXServer.getMXServer().getDate(),
                    NOACCESSCHECK);
        }

        MboValue changeByValue = getMboValue(FIELD_CHANGEBY);
        // As with CHANGEDATE, an explicit CHANGEBY set in this cycle is kept.
        if (!changeByValue.isModified()) {
            setValue(FIELD_CHANGEBY, getUserInfo().getUserName(), NOACCESSCHECK);
        }
    }

    /**
     * Overrides the save method from MBO.<br>
     * by providing the logic to resets the modification flag.<br>
     * after save has concluded.
     * 
     * @throws MXException
     *             MXException thrown
     * @throws RemoteException
     *             RMI error occurred
     * @see psdi.mbo.MboRemote#save()
     */
    public void save() throws MXException, RemoteException {
        // The flag is cleared only after super.save() returns. If the save throws, the flag stays
        // set and the next edit does not stamp again.
        super.save();
        isModified = false;
    }

    /**
     * Overrides the delete method from MBO.<br>
     * <br>
     * by providing the ability to cascade deletion in one-to-many<br>
     * relationships.
     * 
     * @param accessModifier
     *            access modifier
     * @throws MXException
     *             MXException thrown
     * @throws RemoteException
     *             RMI error occurred
     * @see psdi.mbo.Mbo#delete(long)
     */
    public void delete(long accessModifier) throws MXException, RemoteException {

        // Specs, status history and bookmarks are deleted with the same access modifier before the
        // product itself, so no child rows are left pointing at a deleted product.
        MboSetRemote mboSet = getMboSet(RELATIONSHIP_BIMPRODUCTBASESPEC);
        mboSet.deleteAll(accessModifier);

        mboSet = getMboSet(RELATIONSHIP_PRODSTATUS);
        mboSet.deleteAll(accessModifier);

        mboSet = getMboSet(RELATIONSHIP_BOOKMARK);
        mboSet.deleteAll(accessModifier);

        super.delete(accessModifier);
    }

    /**
     * Overrides the duplicate() method from MBO.<br>
     * <br>
     * by duplicating all related mboset.
     * 
     * @return MboRemote newProductRemote
     * @throws MXException
     *             MXException thrown
     * @throws RemoteException
     *             RMI error occurred
     * @see psdi.mbo.Mbo#duplicate()
     */
    public MboRemote duplicate() throws MXException, RemoteException

    {
        MboRemote newProductRemote;
        try {
            // Errors from copy() are printed and rethrown unchanged. No partial copy is returned.
            newProductRemote = copy();
        } catch (MXException mxe) {
            mxe.printStackTrace();
            throw mxe;
        } catch (RemoteException re) {
            re.printStackTrace();
            throw re;
        }
        // Only spec rows and DOCLINKS are carried to the new product. Status history, bookmarks
        // and other relationships start empty.
        MboSetRemote myProductSpecSetRemote = getMboSet(RELATIONSHIP_BIMPRODUCTBASESPEC);
        myProductSpecSetRemote.copy(newProductRemote
                .getMboSet(RELATIONSHIP_BIMPRODUCTBASESPEC));
        MboSetRemote myDoclinksSetRemote = getMboSet("DOCLINKS");
        myDoclinksSetRemote.copy(newProductRemote.getMboSet("DOCLINKS"));
        return newProductRemote;

    }

    /**
     * returns the status history mbo for this product
     * 
     * @return mboSetRemote
     * @exception MXException
     *                MXException thrown
     * @exception RemoteException
     *                RMI error occurred
     */
    protected MboSetRemote getStatusHistory() throws MXException,
            RemoteException {
        // This reads the relationship literally named BIMPRODUCTSTATUS, not
        // RELATIONSHIP_PRODSTATUS.
        return getMboSet("BIMPRODUCTSTATUS");
    }

    /**
     * Overrides the getStatusHandler method from StatefulMbo.<br>
     * The concrete implementation of ProductStatusHandler, which extends
     * StatusHandler class.
     * 
     * @return StatusHandler
     * @see psdi.mbo.StatefulMbo#getStatusHandler()
     */
    protected StatusHandler getStatusHandler() {
        // Each call creates a new handler bound to this product. No handler is cached between
        // calls.
        return new ProductStatusHandler(this);
    }

    /**
     * Returns whether this product is a design spec.<br>
     * The default implementation always returns false. It is overridden in the<br>
     * sub-classes.
     * 
     * @return boolean - true is this product is a design spec
     */
    protected boolean isDesignSpec() {
        return false;
    }

    /**
     * returns name of domain for products status
     * 
     * @return String
     */
    public String getStatusListName() {
        return DOMAIN_BIMPRODUCTSTATUS;
    }

    /**
     * returns internal duration unit value
     * 
     * @return int
     */
    public int getDurationUnits(String units) {
        // Null or empty input maps to DURATION_UNKNOWN (0) without touching the translator.
        if (units == null || units.length() == 0) {
            return DURATION_UNKNOWN;
        }

        // make string all uppercase.
        units = units.toUpperCase();

        try {
            // Synonyms are turned into the internal BIMDURATION value. The internal value is then
            // matched without regard to case against the fixed list below.
            units = getTranslator().toInternalString(DOMAIN_BIMDURATION, units);

            // An internal value that is empty, or that is not in the list below, ends as
            // DURATION_UNKNOWN.
            if (units == null || units.length() == 0) {
                return DURATION_UNKNOWN;
            }

            else if (units.equalsIgnoreCase("ASREQUIRED")) {
                return DURATION_ASREQUIRED;
            } else if (units.equalsIgnoreCase("DAY")) {
                return DURATION_DAY;
            } else if (units.equalsIgnoreCase("MINUTE")) {
                return DURATION_MINUTE;
            } else if (units.equalsIgnoreCase("MONTH")) {
                return DURATION_MONTH;
            } else if (units.equalsIgnoreCase("QUARTER")) {
                return DURATION_QUARTER;
            } else if (units.equalsIgnoreCase("WEEK")) {
                return DURATION_WEEK;
            } else if (units.equalsIgnoreCase("YEAR")) {
                return DURATION_YEAR;
            }
        } catch (Exception e) {
            // Only a translator failure reaches this block. If the locale cannot be read, the
            // result is DURATION_UNKNOWN.
            Locale locale;
            try {
                locale = getUserInfo().getLocale();
            } catch (RemoteException rex) {
                return DURATION_UNKNOWN;
            }
            if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                // synonym check only for english strings
                // if the string ends with 'S' and its length is greater
                // than 1 then we can treat the string as synomym
                if (units.length() > 1 && units.endsWith("S")) {
                    units = units.substring(0, units.length() - 1);
                    return getDurationUnits(units);
                }
            }
        }

        // If we make it this far the units value is not in
        // our list--return DURATION_UNKNOWN.
        return DURATION_UNKNOWN;
    }

}
