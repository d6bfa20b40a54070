/*
 * Lookup field for an end feature label, scoped by the assetlocsiteid site attribute. On selection
 * it copies the chosen feature's id, label, start measure and start offset into the end fields.
 */
package psdi.app.workorder.virtual;

import psdi.app.asset.FldEndFeatureLabel;
import psdi.mbo.MboValue;

public class FldLASEndFeatureLabel extends FldEndFeatureLabel
{
	//~ Constructors
    public FldLASEndFeatureLabel(MboValue mbv)
    {
        super(mbv, "assetlocsiteid");
        setSiteAttrAndRelationship("assetlocsiteid");
        String[] source =  { "ASSETFEATUREID", "LABEL", "STARTMEASURE", "STARTOFFSET" };
        String[] target =  { "endassetfeatureid", "endfeaturelabel", "endmeasure", "endoffset" };
        // Arrays pair by position, target first: ASSETFEATUREID to endassetfeatureid, LABEL to
        // endfeaturelabel, STARTMEASURE to endmeasure, STARTOFFSET to endoffset.
        setLookupKeyMapInOrder(target, source);
    }
}
