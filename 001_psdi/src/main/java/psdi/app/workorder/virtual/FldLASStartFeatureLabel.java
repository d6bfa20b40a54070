/*
 * Lookup field for a start feature label, scoped by assetlocsiteid. On selection it copies the
 * chosen feature's id, label, start measure and start offset into the start fields.
 */
package psdi.app.workorder.virtual;

import psdi.app.asset.FldStartFeatureLabel;
import psdi.mbo.MboValue;

public class FldLASStartFeatureLabel extends FldStartFeatureLabel
{
    public FldLASStartFeatureLabel(MboValue mbv)
    {
        super(mbv, "assetlocsiteid");
        setSiteAttrAndRelationship("assetlocsiteid");
        String[] source = { "ASSETFEATUREID", "LABEL", "STARTMEASURE", "STARTOFFSET" };
        String[] target = { "startassetfeatureid", "startfeaturelabel", "startmeasure", "startoffset" };
        // Arrays pair by position, target first: ASSETFEATUREID to startassetfeatureid, and so on
        // in order.
        setLookupKeyMapInOrder(target, source);
    }

}
