/*
 * When a work-plan service line's description changes and its LINETYPE is SERVICEMATERIAL, the
 * same text is copied into F_EOSITEM. Other line types leave F_EOSITEM untouched.
 */
package cpc.app.wpservice;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldDescription extends MboValueAdapter {
    public FldDescription(MboValue mbv) {
        super(mbv);
    }
    public void action() throws MXException, RemoteException {
        super.action();
        MboRemote mboRemote = getMboValue().getMbo();
        String fServiceType = mboRemote.getString("LINETYPE");
        if("SERVICEMATERIAL".equals(fServiceType)){
            getMboValue("F_EOSITEM").setValue(getMboValue().getString(),11L);
        }
    }
}
