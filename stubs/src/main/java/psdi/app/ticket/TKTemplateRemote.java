/*
 * Stand-in for the maintenance host's remote interface of a ticket template record.
 */
package psdi.app.ticket;

import psdi.mbo.MboRemote;

public interface TKTemplateRemote extends MboRemote
{
}
