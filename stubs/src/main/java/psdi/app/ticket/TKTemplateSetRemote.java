/*
 * Stand-in for the maintenance host's remote interface of a set of ticket template records.
 */
package psdi.app.ticket;

import psdi.mbo.MboSetRemote;

public interface TKTemplateSetRemote extends MboSetRemote
{
}
