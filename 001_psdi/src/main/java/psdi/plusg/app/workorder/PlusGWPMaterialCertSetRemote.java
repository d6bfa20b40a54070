/*
 * Remote interface for the material certificate set; it adds no members.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGWPMaterialCertSetRemote extends MboSetRemote {

}
