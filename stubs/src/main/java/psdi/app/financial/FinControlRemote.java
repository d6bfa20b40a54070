/*
 * Stand-in for the maintenance host's remote interface of a financial control (project/task) record.
 */
package psdi.app.financial;

import psdi.mbo.MboRemote;

public interface FinControlRemote extends MboRemote
{
}
