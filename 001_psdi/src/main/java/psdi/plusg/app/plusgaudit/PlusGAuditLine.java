/*
 * Audit line (question) records under an audit. A line gets its audit id and a running line number
 * when added. It cannot be deleted while PLUSGAUDFIND records refer to it. The answer and score
 * fields are marked not duplicable and grouped into exclusive-OR sets, and the configured
 * characteristics are exposed remotely.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.audit.strategy.PlusGAuditLinesBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGAuditLine extends PlusGBasicStatelessMbo implements PlusGAuditLineRemote {

    /**
     * Registers linenum as the number field and installs the audit-lines behavior factory.
     * Deletion is forbidden while a PLUSGAUDFIND record exists; the error is
     * plusgsystem/inUseByAuditFinding.
     */
    public PlusGAuditLine(MboSet ms) throws RemoteException {
        super(ms);
        characteristics.setNumberField("linenum");
        setFactoryClass(new PlusGAuditLinesBehaviorFactory());
        setUseMainRecordStatusForBehavior(true);
        characteristics.addForbidDeletionIfRecordExists("PLUSGAUDFIND", "plusgsystem", "inUseByAuditFinding"); 

    }

    /**
     * The ids, the yes/no/not-applicable answers, the response, the scoring fields and select1 to
     * select5 are all flagged NOT_DUPLICABLE.
     */
    @Override
    protected void setAttributesBehavior() {
        PlusGIAttributeList attributeList = characteristics.getColumns();
        attributeList.addBehavior("plusgaudlineid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("plusgauditid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("yes", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("no", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("notapplicable", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("response", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("reversescored", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("linescore", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("plusgmaxscore", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("plusgweightfactor", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("select1", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("select2", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("select3", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("select4", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributeList.addBehavior("select5", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

        // Two exclusive-OR groups are registered: "yesna" holds yes, no and notapplicable, and
        // "select" holds select1 through select5.
        characteristics.addExclusiveORAttribute("yesna", "yes");
        characteristics.addExclusiveORAttribute("yesna", "no");
        characteristics.addExclusiveORAttribute("yesna", "notapplicable");

        characteristics.addExclusiveORAttribute("select", "select1");
        characteristics.addExclusiveORAttribute("select", "select2");
        characteristics.addExclusiveORAttribute("select", "select3");
        characteristics.addExclusiveORAttribute("select", "select4");
        characteristics.addExclusiveORAttribute("select", "select5");
    }

    @Override
    protected void setDuplicableRelationships() {

    }
    
    @Override
    protected void setAttributeDependency() {

    }
    
    /**
     * As with findings, the line needs an owning audit, and its set must be a
     * PlusGAuditLineSetRemote to supply linenum; otherwise plusgsystem/invalidMboSetType is
     * thrown.
     */
    @Override
    public void add() throws MXException, RemoteException {
        super.add();
        Long auditnum = this.getOwner().getLong("plusgauditid");
        setValue("plusgauditid", auditnum);
        MboSetRemote thisMboSetTmp = getThisMboSet();
        if (!(thisMboSetTmp instanceof PlusGAuditLineSetRemote)) {
            throw new MXApplicationException("plusgsystem", "invalidMboSetType");
        } else {
            Long linenum = ((PlusGAuditLineSetRemote) thisMboSetTmp).getLineNumberValue();
            setValue("linenum", linenum);
        }
    }
    
    
    /**
     * Returns the same characteristics object this record configured, so remote callers see its
     * attribute rules.
     */
    @Override
    public PlusGBasicMboCharacteristics getCharacteristics() throws RemoteException {
        return this.characteristics;
    }
    
    
}
