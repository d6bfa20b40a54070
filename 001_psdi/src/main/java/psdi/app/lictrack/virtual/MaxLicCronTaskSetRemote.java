/*
 * Remote interface for the cron-task settings set, adding no methods.
 */
package psdi.app.lictrack.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface MaxLicCronTaskSetRemote extends NonPersistentMboSetRemote {

}
