/*
 * Domain field behind the feature and featurelabel attributes, linking a record's asset to one of
 * its ASSETFEATURE rows. The constructor relates ASSETFEATURE by asset, site and feature and maps
 * lookups back into feature and featurelabel. getList narrows the lookup using whichever of the
 * two is already filled. initValue defaults a new record to the first related feature. action uses
 * getAssetFeatureSet to find matches. With exactly one match it copies that feature's start and
 * end location data onto the record. With zero or several matches it clears that data and falls
 * back to the asset's measures and its linear reference method's offset references.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.app.asset.LinearRefMethod;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusGFldLogFeature extends MAXTableDomain
{
    public PlusGFldLogFeature(MboValue mbv) throws MXException
    {
        super(mbv);
        StringBuffer sb = new StringBuffer();
        sb.append("(assetnum=:assetnum and siteid=:siteid and feature=:feature)");
        String s = sb.toString();
        setRelationship("ASSETFEATURE",s);
        // map keys in order - user keys first
        String as[] = {"feature", "label"};
        // The lookup's feature and label columns are written to the record's feature and
        // featurelabel attributes, in that order.
        setLookupKeyMapInOrder(
                new String[]{"feature", "featurelabel"}, as);
    }

    /**
     * Return the asset features of this record's asset, narrowed by the
     * feature or label already entered.
     **/

    public MboSetRemote getList() throws MXException, RemoteException
    {
        MboRemote mbv = getMboValue().getMbo();
        MboSetRemote msr = super.getList();
        // QBE restricts the list to this record's asset and site.
        msr.setQbe("assetnum",mbv.getString("assetnum"));
        msr.setQbe("siteid",mbv.getString("siteid"));
        // When the label is being edited, the list is narrowed to the feature already entered, and
        // the reverse also holds, so the pair chosen stays consistent.
        if (getMboValue().getAttributeName().equalsIgnoreCase("featurelabel") && !getMboValue("feature").isNull()){
            msr.setQbe("feature", mbv.getString("feature"));
        }
        else if (getMboValue().getAttributeName().equalsIgnoreCase("feature")&& !getMboValue("featurelabel").isNull()){
            msr.setQbe("label", mbv.getString("featurelabel"));
        }
        // reset applies the QBE filters before the set is returned.
        msr.reset();
        return msr;
    }

    /**
     * Overloaded method to default to the first asset feature location found
     **/
    public void initValue() throws MXException, RemoteException
    {
        MboRemote amboremote = getMboValue().getMbo();
        // Only records being added get a default; existing records keep their stored feature.
        if (!amboremote.toBeAdded())
            return;
        // The first row of the ASSETFEATURE relationship, if there is one, supplies both the
        // feature and its label.
        MboRemote aMboremote1 = amboremote.getMboSet("ASSETFEATURE").getMbo(0);
        if (aMboremote1 != null)
        {
            amboremote.setValue("feature", aMboremote1.getString("feature"), 11L);
            amboremote.setValue("featurelabel", aMboremote1.getString("label"), 11L);
        }
        super.initValue();
    }

    /**
     * Using a single matching asset feature, fill in all of the feature location
     * coordinates. Otherwise clear them and take the measures and offset
     * references from the asset.
     *
     **/
    public void action() throws MXException, RemoteException
    {
        super.action();
        MboRemote amboremote = getMboValue().getMbo();
        // Get any asset features matching the feature and label
        MboSetRemote aMboset = getAssetFeatureSet(amboremote.getString("feature"), amboremote.getString("featurelabel"));

        // Zero matches, or a second match, means the record cannot be tied to a single feature, so
        // the feature id and all start and end location fields are cleared. For example, a feature
        // entered with no label that exists under two labels on the asset takes this branch.
        if((aMboset == null || (aMboset != null && aMboset.getMbo(0) == null)  || (aMboset != null && aMboset.getMbo(1) != null) )) {
            amboremote.setValueNull("assetfeatureid", NOACCESSCHECK | NOVALIDATION);
            // The partner of the field just edited is cleared without running its action, so this
            // method is not re-entered.
            if(getMboValue().getAttributeName().equalsIgnoreCase("feature")){
                amboremote.setValueNull("featurelabel", NOACCESSCHECK | NOVALIDATION_AND_ACTION);
            }else if(getMboValue().getAttributeName().equalsIgnoreCase("featurelabel")){
                amboremote.setValueNull("feature", NOACCESSCHECK | NOVALIDATION_AND_ACTION);
            }
            amboremote.setValueNull("startassetfeatureid", NOACCESSCHECK | NOVALIDATION);
            amboremote.setValueNull("startfeaturelabel", NOACCESSCHECK | NOVALIDATION);
            amboremote.setValueNull("startoffset", NOACCESSCHECK | NOVALIDATION);
            amboremote.setValueNull("startyoffset", NOACCESSCHECK | NOVALIDATION);
            amboremote.setValueNull("startzoffset", NOACCESSCHECK | NOVALIDATION);
            amboremote.setValueNull("endassetfeatureid", NOACCESSCHECK | NOVALIDATION);
            amboremote.setValueNull("endfeaturelabel", NOACCESSCHECK | NOVALIDATION);
            amboremote.setValueNull("endoffset", NOACCESSCHECK | NOVALIDATION);
            amboremote.setValueNull("endyoffset", NOACCESSCHECK | NOVALIDATION);
            amboremote.setValueNull("endzoffset", NOACCESSCHECK | NOVALIDATION);
            // Measures fall back to the asset's start and end measures, and offset references fall
            // back to its LINEARREFMETHOD. Both related sets are read from their first row.
            MboSetRemote assetMboSet = amboremote.getMboSet("ASSET");
            MboRemote aMbo = assetMboSet.getMbo(0);
            amboremote.setValue("startmeasure", aMbo.getDouble("startmeasure"), NOACCESSCHECK | NOVALIDATION);
            amboremote.setValue("endmeasure", aMbo.getDouble("endmeasure"), NOACCESSCHECK | NOVALIDATION);
            MboSetRemote linearRefMethodSet = aMbo.getMboSet("LINEARREFMETHOD");
            LinearRefMethod linearRefMethodMbo = (LinearRefMethod)linearRefMethodSet.getMbo(0);
            amboremote.setValue("startyoffsetref", linearRefMethodMbo.getString("yoffsetref"), NOACCESSCHECK | NOVALIDATION);
            amboremote.setValue("startzoffsetref", linearRefMethodMbo.getString("zoffsetref"), NOACCESSCHECK | NOVALIDATION);
            amboremote.setValue("endyoffsetref", linearRefMethodMbo.getString("yoffsetref"), NOACCESSCHECK | NOVALIDATION);
            amboremote.setValue("endzoffsetref", linearRefMethodMbo.getString("zoffsetref"), NOACCESSCHECK | NOVALIDATION);
        } else if (aMboset.getMbo(0) != null && aMboset.getMbo(1) == null) {
            //put values from asset feature
            MboRemote aMboremote1 = aMboset.getMbo(0);
            // Exactly one match: its ids, measures, offsets and offset references are copied so
            // the record mirrors that feature's location.
            amboremote.setValue("assetfeatureid", aMboremote1.getLong("assetfeatureid"),NOACCESSCHECK | NOVALIDATION);
            amboremote.setValue("startassetfeatureid", aMboremote1.getLong("startassetfeatureid"),NOACCESSCHECK | NOVALIDATION);
            // A null or zero startassetfeatureid means the start is not anchored to another
            // feature, so the start label and offset are cleared instead of being read through
            // STARTASSETFEATURE.
            if(aMboremote1.isNull("startassetfeatureid") || aMboremote1.getLong("startassetfeatureid") == 0){
                amboremote.setValueNull("startfeaturelabel", NOACCESSCHECK | NOVALIDATION);
                amboremote.setValueNull("startoffset", NOACCESSCHECK | NOVALIDATION);
            }else{
                MboRemote startasset = aMboremote1.getMboSet("STARTASSETFEATURE").getMbo(0);
                amboremote.setValue("startfeaturelabel", startasset.getString("label"), NOACCESSCHECK | NOVALIDATION);
                amboremote.setValue("startoffset", aMboremote1.getDouble("startoffset"), NOACCESSCHECK | NOVALIDATION);
            }
            amboremote.setValue("startmeasure", aMboremote1.getDouble("startmeasure"), NOACCESSCHECK | NOVALIDATION);
            amboremote.setValue("startyoffset", aMboremote1.getDouble("startyoffset"), NOACCESSCHECK | NOVALIDATION);

            amboremote.setValue("startyoffsetref", aMboremote1.getString("startyoffsetref"), NOACCESSCHECK | NOVALIDATION);
            amboremote.setValue("startzoffset", aMboremote1.getDouble("startzoffset"), NOACCESSCHECK | NOVALIDATION);
            amboremote.setValue("startzoffsetref", aMboremote1.getString("startzoffsetref"), NOACCESSCHECK | NOVALIDATION);

            amboremote.setValue("endassetfeatureid", aMboremote1.getLong("endassetfeatureid"),NOACCESSCHECK | NOVALIDATION);
            // The end follows the same rule: a null or zero endassetfeatureid clears the end label
            // and offset instead of reading ENDASSETFEATURE.
            if(aMboremote1.isNull("endassetfeatureid") || aMboremote1.getLong("endassetfeatureid") == 0){
                amboremote.setValueNull("endfeaturelabel", NOACCESSCHECK | NOVALIDATION);
                amboremote.setValueNull("endoffset", NOACCESSCHECK | NOVALIDATION);
            }else{
                MboRemote endasset = aMboremote1.getMboSet("ENDASSETFEATURE").getMbo(0);
                amboremote.setValue("endfeaturelabel", endasset.getString("label"), NOACCESSCHECK | NOVALIDATION);
                amboremote.setValue("endoffset", aMboremote1.getDouble("endoffset"), NOACCESSCHECK | NOVALIDATION);
            }
            amboremote.setValue("endmeasure", aMboremote1.getDouble("endmeasure"), NOACCESSCHECK | NOVALIDATION);
            amboremote.setValue("endyoffset", aMboremote1.getDouble("endyoffset"), NOACCESSCHECK | NOVALIDATION);

            amboremote.setValue("endyoffsetref", aMboremote1.getString("endyoffsetref"), NOACCESSCHECK | NOVALIDATION);
            amboremote.setValue("endzoffset", aMboremote1.getDouble("endzoffset"), NOACCESSCHECK | NOVALIDATION);
            amboremote.setValue("endzoffsetref", aMboremote1.getString("endzoffsetref"), NOACCESSCHECK | NOVALIDATION);
        }
    }
    /**
     * Builds the $ASSETFETLOOKUP set of ASSETFEATURE rows with the record's asset, the record's
     * site and the given feature. The label condition is added only when the record's own
     * featurelabel is not null, so a feature entered alone can match several labels and send
     * action down its clearing branch.
     */
    protected MboSetRemote getAssetFeatureSet (String feature, String featurelabel) throws RemoteException, MXException {

        MboRemote amboremote = getMboValue().getMbo();
        String expTxt = "assetnum = :1 and siteid = :2 and feature=:3 ";
        if(!amboremote.isNull("featurelabel")){
            expTxt += " and label=:4 ";
        }
        SqlFormat sqlfmt  = new SqlFormat(amboremote, expTxt);
        sqlfmt.setObject(1, "ASSET", "ASSETNUM", amboremote.getString("assetnum"));
        sqlfmt.setObject(2, "ASSET", "SITEID", amboremote.getString("siteid"));
        sqlfmt.setObject(3, "ASSETFEATURE", "FEATURE", feature);
        sqlfmt.setObject(4, "ASSETFEATURE", "LABEL", featurelabel);
        return amboremote.getMboSet("$ASSETFETLOOKUP", "ASSETFEATURE", sqlfmt.format());
    }
}
