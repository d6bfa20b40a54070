/*
 * Clears F_ASSEBMI when the bound subunit changes and the current MI no longer fits it. The MI is
 * cleared when no F_AMMI row matches this subunit, that MI and ASSETNUM. It is also cleared when
 * the subunit itself is blanked. An MI that is already blank is left alone.
 */
package fpcc.app.plusgmoc;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_AssebSubunit extends MboValueAdapter{
    
    public FldF_AssebSubunit(MboValue mbv) {
        super(mbv);
    }
    public void action()
    throws MXException, RemoteException{
        super.action();
         if(!(this.getMboValue("F_ASSEBMI").isNull())&&(!this.getMboValue("F_ASSEBMI").getString().equals(""))){
            if(!(this.getMboValue().isNull())&&(!this.getMboValue().getString().equals(""))){
                // For subunit S2, MI M1 and asset 100, the filter is subunit='S2' and mi='M1' and
                // assetnum='100', with any quotes doubled.
                MboSetRemote ammi = this.getMboValue().getMbo().getMboSet("$F_AMMI", "F_AMMI", "subunit='" + this.getMboValue().getString().replace("'", "''") + "' and mi='" + this.getMboValue("F_ASSEBMI").getString().replace("'", "''") + "' and assetnum='" + this.getMboValue("ASSETNUM").getString().replace("'", "''") + "'");
                if(ammi.isEmpty()){
                    this.getMboValue("F_ASSEBMI").setValueNull(NOACCESSCHECK);
                }              
            }else{
                this.getMboValue("F_ASSEBMI").setValueNull(NOACCESSCHECK);
            }
         }   
        
   }
}
