/*
 * Audit team member records under an audit. A member takes the audit id on add, and personid and
 * person become read-only once saved. It reuses the finding behavior factory. copyPeople copies
 * the selected records of a given set into this record's set, matched on personid.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.audit.strategy.PlusGAuditFindingBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusGAuditTeam extends PlusGBasicStatelessMbo implements PlusGAuditTeamRemote {

    public PlusGAuditTeam(MboSet ms) throws RemoteException {
        super(ms);
        characteristics.setNumberField("person");
        characteristics.addReadonlyAfterSave("personid");
        characteristics.addReadonlyAfterSave("person");
        setFactoryClass(new PlusGAuditFindingBehaviorFactory());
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
    public void add() throws MXException, RemoteException {
        super.add();
        Long auditnum = this.getOwner().getLong("plusgauditid");
        setValue("plusgauditid", auditnum);
    }    
    
    /**
     * Delegates to PlusGBasicMboBO.copySelectedRecord with mset as the source and this record's
     * own set as the target.
     */
    public void copyPeople(MboSetRemote mset) throws RemoteException, MXException {
        PlusGBasicMboBO.copySelectedRecord(mset, this.getThisMboSet(), "personid");
    }    
    
}
