/*
 * Audit finding records that hang under an audit. On add, a finding copies the owning audit's id
 * and draws its number from its own set, which must be a PlusGAuditFindingSetRemote. On save, it
 * checks that a linked risk assessment and a linked work order each match the owning audit's
 * system, organization and site, and rejects the save otherwise. Field flags keep the re-audit
 * validation date editable only while re-audit is required.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.audit.strategy.PlusGAuditFindingBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGAuditFinding extends PlusGBasicStatelessMbo implements PlusGAuditFindingRemote {

    /**
     * Registers findnum as the number field, installs the finding behavior factory and turns on
     * the base class flag that ties behavior to the main record's status.
     */
    public PlusGAuditFinding(MboSet ms) throws RemoteException {
        super(ms);
        characteristics.setNumberField("findnum");
        setFactoryClass(new PlusGAuditFindingBehaviorFactory());
        setUseMainRecordStatusForBehavior(true);

    }

    @Override
    protected void setAttributesBehavior() {
    }

    @Override
    protected void setDuplicableRelationships() {

    }

    /**
     * Registers three dependency pairs with the characteristics: completedby and completedbyid
     * each depend on completed, and reauditreqdate depends on reauditreq.
     */
    @Override
    protected void setAttributeDependency() {

        characteristics.putAttributeDependency("completedby", "completed");
        characteristics.putAttributeDependency("completedbyid", "completed");
        characteristics.putAttributeDependency("reauditreqdate", "reauditreq");

    }

    /**
     * Runs the base flag setup first so the settings below win for this one attribute.
     */
    @Override
    public void initFieldFlagsOnMbo(String attribute) throws MXException {
        super.initFieldFlagsOnMbo(attribute);
        // reauditreqvaldate is never required, and it is read-only whenever reauditreq is false.
        // For example, with reauditreq true the field is editable; with it false the field is
        // locked.
        if (attribute.equalsIgnoreCase("reauditreqvaldate")) {
            setFieldFlag(attribute, REQUIRED, false);
            boolean reauditreq = getMboValue("reauditreq").getBoolean();
            setFieldFlag(attribute, READONLY, !reauditreq);
        }
    }

    /**
     * The set must be opened under an owning audit, because the audit id and the finding number
     * both come from outside this record.
     */
    @Override
    public void add() throws MXException, RemoteException {
        super.add();
        Long auditnum = this.getOwner().getLong("plusgauditid");
        setValue("plusgauditid", auditnum);
        MboSetRemote thisMboSetTmp = getThisMboSet();
        // Numbering relies on the set's counter, so any other set type is rejected with
        // plusgsystem/invalidMboSetType before findnum is set.
        if (!(thisMboSetTmp instanceof PlusGAuditFindingSetRemote)) {
            throw new MXApplicationException("plusgsystem", "invalidMboSetType");
        } else {
            // If the set already holds findings up to number 3, the first add gets 4 and the next
            // gets 5.
            Long findnum = ((PlusGAuditFindingSetRemote) thisMboSetTmp).getFindingNumberValue();
            setValue("findnum", findnum);
        }
    }

    /**
     * The base save runs first; the compliance checks that follow can still abort it by throwing.
     */
    @Override
    protected void save() throws MXException, RemoteException {
        super.save();
        
        // The check applies only when a risk assessment is linked. It takes the first record of
        // PLUSGRISKASSESS and compares it with the owning audit through
        // PlusGCommon.isSystemOrgSiteCompliant.
        if (!isNull("plusgriskassessid")) {
            MboRemote riskAssess = getMboSet("PLUSGRISKASSESS").getMbo(0);
            MboRemote audit = getOwner();
            if (!PlusGCommon.isSystemOrgSiteCompliant(audit, riskAssess)) {
                // The message arguments, in order, are the risk assessment number's field title,
                // its value, and the audit number's field title.
                String errorMessage[] = new String[3];
                errorMessage[0] = riskAssess.getMboValueInfoStatic("riskassessnum").getTitle();
                errorMessage[1] = riskAssess.getMboValueData("riskassessnum").getData();
                errorMessage[2] = audit.getMboValueInfoStatic("auditnum").getTitle();
                
                // When bidirectional text support is on, each argument is wrapped for the user's
                // language before the error is built.
                if (BidiUtils.isBidiEnabled()) {
                    errorMessage[0] = BidiUtils.buildAndPush(riskAssess.getName(), "riskassessnum", errorMessage[0], getUserInfo().getLangCode()); // string contains RTL/LTR characters                    
                    errorMessage[1] = BidiUtils.buildAndPush(riskAssess.getName(), "riskassessnum", errorMessage[1], getUserInfo().getLangCode()); // string contains RTL/LTR characters
                    errorMessage[2] = BidiUtils.buildAndPush(audit.getName(), "auditnum", errorMessage[2], getUserInfo().getLangCode()); // string contains RTL/LTR characters                    
                }
                
                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", errorMessage);
            }
        } 

        // The same check is made for a linked work order, read from the first record of PLUSGACT
        // and reported by its wonum title and value.
        if (!isNull("workorderid")) {
            MboRemote workOrder = getMboSet("PLUSGACT").getMbo(0);
            MboRemote audit = getOwner();
            if (!PlusGCommon.isSystemOrgSiteCompliant(audit, workOrder)) {
                String errorMessage[] = new String[3];
                errorMessage[0] = workOrder.getMboValueInfoStatic("wonum").getTitle();
                errorMessage[1] = workOrder.getMboValueData("wonum").getData();
                errorMessage[2] = audit.getMboValueInfoStatic("auditnum").getTitle();
                
                if (BidiUtils.isBidiEnabled()) {
                    errorMessage[0] = BidiUtils.buildAndPush(workOrder.getName(), "wonum", errorMessage[0], getUserInfo().getLangCode()); // string contains RTL/LTR characters                    
                    errorMessage[1] = BidiUtils.buildAndPush(workOrder.getName(), "wonum", errorMessage[1], getUserInfo().getLangCode()); // string contains RTL/LTR characters
                    errorMessage[2] = BidiUtils.buildAndPush(audit.getName(), "auditnum", errorMessage[2], getUserInfo().getLangCode()); // string contains RTL/LTR characters                    
                }
                
                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", errorMessage);
            }
        } 


    }

}
