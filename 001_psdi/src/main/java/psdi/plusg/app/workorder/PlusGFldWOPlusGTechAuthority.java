/*
 * Picks a person as technical authority. The lookup lists active persons flagged
 * plusgtechauthority, narrowed to plusgtechtype when that is set. A chosen row fills the bound
 * attribute with personid and plusgtechtype with plusgtechauthtype. A failed lookup restores the
 * bound attribute from a checkpoint before the error is passed on.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusGFldWOPlusGTechAuthority extends MAXTableDomain {
    
    public PlusGFldWOPlusGTechAuthority(MboValue mboValue) throws MXException {
        super(mboValue);
        String attributeName = getMboValue().getAttributeName();
        // The bound attribute name is used in both the key map and the relationship, so the same
        // class works for whichever attribute it is attached to.
        setLookupKeyMapInOrder(new String[]{attributeName, "plusgtechtype"}, new String[]{"personid", "plusgtechauthtype"});
        setRelationship("PERSON", "personid = :"+attributeName);
        MboRemote thisMbo = getMboValue().getMbo();
        String personActiveStatus = getTranslator().toExternalList("PERSONSTATUS", "ACTIVE", thisMbo);
        SqlFormat techAuthSQLFormat = new SqlFormat("status in ("+personActiveStatus+") and plusgtechauthority = :yes");
        setListCriteria(techAuthSQLFormat.format());
        addConditionalListWhere("plusgtechtype", "1", "plusgtechauthtype = :plusgtechtype");
    }
    
    @Override
    public void setValueFromLookup(MboRemote techAuthMbo, long autokey) throws MXException, RemoteException {
        Mbo owner = getMboValue().getMbo();
        String attributeName = getMboValue().getAttributeName();
        try {
            owner.getMboValue(attributeName).takeCheckpoint();
            super.setValueFromLookup(techAuthMbo, autokey);
        }catch(MXException mxe) {
            owner.getMboValue(attributeName).rollbackToCheckpoint();
            throw mxe;
        }
    }

}
