package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

/**
 * Isolation permit. It differs from PlusGPermitWork in its status handler, its status history set,
 * its default ptwclass and in never copying longtermiso.
 */
public class PlusGIsolation extends PlusGPermitWork implements PlusGIsolationRemote {
    /**
     * Constructor for PlusGIsolation
     *
     * @param ms MboSet
     * @throws RemoteException
     */
    public PlusGIsolation(MboSet ms) throws RemoteException {
        super(ms);

    }

    /**
     * Sets the attributes behavior for this mbo class.
     */
    protected void setAttributesBehavior(){
        super.setAttributesBehavior();

    }

    /**
     * Sets the duplicable relationships for this mbo class.
     */
    protected void setDuplicableRelationships(){
        super.setDuplicableRelationships();
    }

    /**
     * Sets the attribute dependencies on this mbo.
     */
    protected void setAttributeDependency(){
        super.setAttributeDependency();
    }

    protected StatusHandler getStatusHandler() {
        // A new handler is built on each call.
        return new PlusGIsolationStatusHandler(this);
    }

    protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
        // Status history for isolations is kept in PLUSGISOSTATUS.
        return getMboSet("PLUSGISOSTATUS");
    }

    protected boolean skipCopyField(MboValueInfo mboValueInfo) throws RemoteException, MXException {
        // The name is lowercased first, so the check matches whatever case the attribute name has.
        if("longtermiso".equals(mboValueInfo.getAttributeName().toLowerCase()) ) {
            //don't copy this field, isolation cannot have longtermiso
            return true;
        }
        return super.skipCopyField(mboValueInfo);
    }
    public void add() throws MXException, RemoteException {
        super.add();
        // New records get the external value of PLUSGISO as their class, marking them as
        // isolations.
        setValue("ptwclass", this.getTranslator().toExternalDefaultValue("PLUSGPTWCLASS", "PLUSGISO", this) , 11L);
    }

    /**
     * Initializes this Mbo.
     */
    public void init() throws MXException {
        super.init();
    }

    /**
     * Initialize fields on this Mbo
     */
    public void initFieldFlagsOnMbo(String s) throws MXException {
        super.initFieldFlagsOnMbo(s);

    }
}
