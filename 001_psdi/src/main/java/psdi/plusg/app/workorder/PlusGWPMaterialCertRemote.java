package psdi.plusg.app.workorder;

import psdi.mbo.MboRemote;

/**
 * This reflects the material certificate view for Workorders
 *
 */
public interface PlusGWPMaterialCertRemote extends MboRemote {

}
