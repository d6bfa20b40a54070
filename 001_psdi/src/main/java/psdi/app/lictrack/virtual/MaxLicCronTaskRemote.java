/*
 * Remote interface for the cron-task settings record, adding no methods.
 */
package psdi.app.lictrack.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface MaxLicCronTaskRemote extends NonPersistentMboRemote {

}
