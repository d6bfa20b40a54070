/*
 * Stand-in for the maintenance host's remote interface of a labor record (LABOR).
 */
package psdi.app.labor;

import psdi.mbo.MboRemote;

public interface LaborRemote extends MboRemote
{
}
