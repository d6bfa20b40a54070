/*
 * Clears the dependent fields F_ASSEBITEMNUM and F_ASSEBMANU after the bound MI field changes, if
 * they no longer fit. A field is cleared when no F_AMMI row matches the current F_ASSEBSUBUNIT,
 * the new MI value and ASSETNUM, together with that field's own item number or manufacturer. Each
 * dependent field is checked only when it already holds a non-blank value. When MI itself is null
 * or empty, both filled dependents are cleared without a lookup.
 */
package fpcc.app.plusgmoc;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_AssebMI extends MboValueAdapter{
    
    public FldF_AssebMI(MboValue mbv) {
        super(mbv);
    }
    public void action()
    throws MXException, RemoteException{
        super.action();

         if(!(this.getMboValue("F_ASSEBITEMNUM").isNull())&&(!this.getMboValue("F_ASSEBITEMNUM").getString().equals(""))){
            if(!(this.getMboValue().isNull())&&(!this.getMboValue().getString().equals(""))){
                // Every value has its single quotes doubled to stay inside its SQL literal. For
                // example, subunit A, MI M1, asset 100 and item X give subunit='A' and mi='M1' and
                // assetnum='100' and itemnum='X'.
                MboSetRemote ammi = this.getMboValue().getMbo().getMboSet("$F_AMMI", "F_AMMI", "subunit='" + this.getMboValue("F_ASSEBSUBUNIT").getString().replace("'", "''") + "' and mi='" + this.getMboValue().getString().replace("'", "''") + "' and assetnum='" + this.getMboValue("ASSETNUM").getString().replace("'", "''") + "' and itemnum='" + this.getMboValue("F_ASSEBITEMNUM").getString().replace("'", "''") + "'");
                if(ammi.isEmpty()){
                    // No F_AMMI row carries this item for the new subunit and MI pair, so the
                    // stale item number is cleared.
                    this.getMboValue("F_ASSEBITEMNUM").setValueNull(NOACCESSCHECK);
                }              
            }else{
                this.getMboValue("F_ASSEBITEMNUM").setValueNull(NOACCESSCHECK);
            }
         }
         
         if(!(this.getMboValue("F_ASSEBMANU").isNull())&&(!this.getMboValue("F_ASSEBMANU").getString().equals(""))){
            if(!(this.getMboValue().isNull())&&(!this.getMboValue().getString().equals(""))){
                // This uses its own set name, distinct from $F_AMMI, so the manufacturer filter is
                // fetched on its own rather than reusing the set already built for the item check.
                MboSetRemote ammi = this.getMboValue().getMbo().getMboSet("$F_AMMI_MANU", "F_AMMI", "subunit='" + this.getMboValue("F_ASSEBSUBUNIT").getString().replace("'", "''") + "' and mi='" + this.getMboValue().getString().replace("'", "''") + "' and assetnum='" + this.getMboValue("ASSETNUM").getString().replace("'", "''") + "' and manufacturer='" + this.getMboValue("F_ASSEBMANU").getString().replace("'", "''") + "'");
                if(ammi.isEmpty()){
                    this.getMboValue("F_ASSEBMANU").setValueNull(NOACCESSCHECK);
                }              
            }else{
                this.getMboValue("F_ASSEBMANU").setValueNull(NOACCESSCHECK);
            }
         }
   }
}
