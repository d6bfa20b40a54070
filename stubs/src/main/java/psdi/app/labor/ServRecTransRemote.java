/*
 * Stand-in for the maintenance host's remote interface of a service receipt (SERVRECTRANS) record.
 */
package psdi.app.labor;

import psdi.mbo.MboRemote;

public interface ServRecTransRemote extends MboRemote
{
}
