/*
 * Stand-in for the maintenance host's remote interface of a purchase order line record.
 */
package psdi.app.po;

import psdi.mbo.MboRemote;

public interface POLineRemote extends MboRemote
{
}
