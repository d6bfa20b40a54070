/*
 * Builds a certificate consent row under its owning record. On add it copies the owner's orgid and
 * siteid, then takes the next consentnum from the highest number already in this set, using the
 * TASKSEED and TASKINTERVAL settings for that org or site. When the row is copied, plusgcertid is
 * left out, so the copy does not carry the source value.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.CommonUtil;
import psdi.util.MXException;

public class PlusGCertConsent extends PlusGBasicStatelessMbo implements PlusGCertConsentRemote {

    protected final String[] READONLY_AFTER_SAVE_FIELDS = new String[] { "", "" };    
    /**
     * skipCopyField checks these names without regard to case, so they need not match the case of
     * the attribute name.
     */
    protected final String[] NOT_DUPLICATE_FIELDS = new String[] { "PLUSGCERTID" };
    
    public PlusGCertConsent(MboSet ms) throws RemoteException {
        super(ms);
        
        setFactoryClass(new PlusGMboBehaviorFactory());     
        setUseMainRecordStatusForBehavior(true);
    }

    @Override
    protected void setAttributesBehavior() {        
    }

    @Override
    protected void setDuplicableRelationships() {        
    }

    @Override
    protected void setAttributeDependency() {        
    }

    @Override
    protected void save() throws MXException, RemoteException {
        super.save();
    }

    @Override
    public void add() throws MXException, RemoteException {
        super.add();
        
        MboRemote PlusGCert = getOwner();
        // add relies on an owner being present. Its org and site are copied with NOACCESSCHECK, so
        // read-only rules on the new row do not block them.
        setValue("orgid", PlusGCert.getString("orgid"),NOACCESSCHECK);
        setValue("siteid", PlusGCert.getString("siteid"),NOACCESSCHECK);
        
        setValue(
            "consentnum", 
                CommonUtil.getNextTaskID(
                    (int)getThisMboSet().max("consentnum"), 
                    "TASKSEED", 
                    "TASKINTERVAL", 
                    getOrgSiteForMaxvar("TASKSEED")),
            NOVALIDATION_AND_NOACCESSCHECK);        
    }

    @Override
    public void init()
        throws MXException
    {
        super.init();
    }

    @Override
    protected boolean skipCopyField(MboValueInfo valueInfo) throws RemoteException, MXException {
        boolean skip = super.skipCopyField(valueInfo);
            
        if(!skip) {
            String azFieldName = valueInfo.getAttributeName();
        
            // The loop stops at the first match. For example, attribute plusgcertid equals
            // PLUSGCERTID when case is ignored, so it is skipped.
            for(int i = 0; !skip && i < NOT_DUPLICATE_FIELDS.length; i++) {
        	skip = NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(azFieldName);
            }
        }
        
        return skip;
    }

}
