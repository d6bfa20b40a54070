/*
 * Validates a change to the environmental impact flag against the hazard risk rows already under
 * the record. It runs the inherited check first, then walks PLUSGHAZRISK and throws on the first
 * row whose hazard or consequence carries a different environmental flag. The hazard is checked
 * before the consequence.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldEnvImpactAssess extends MboValueAdapter {

    public PlusGFldEnvImpactAssess(MboValue value) throws MXException {
        super(value);
    }

    public void validate() throws MXException, RemoteException {
        super.validate();
        MboSetRemote hazRiskSet = this.getMboValue().getMbo().getMboSet("PLUSGHAZRISK");
        if (!hazRiskSet.isEmpty()) {
            for (int i = 0; i < hazRiskSet.count(); i++) {
                MboRemote hazRisk = hazRiskSet.getMbo(i);
                // Check hazard
                if (!hazRisk.getMboSet("PLUSGHAZ").isEmpty() && 
                		this.getMboValue().getBoolean() != hazRisk.getMboSet("PLUSGHAZ").getMbo(0).getBoolean("ENVASPECT")) {
                    throw new MXApplicationException("plusgrsk", "cannotAddHazard");
                }
                // Check consequence
                if (!hazRisk.getMboSet("PLUSGCONSQ").isEmpty() && 
                				this.getMboValue().getBoolean() != hazRisk.getMboSet("PLUSGCONSQ").getMbo(0).getBoolean("ENVIMPACT")) {
                    throw new MXApplicationException("plusgrsk", "cannotAddConsequence");
                }
            }
        }
    }
}
