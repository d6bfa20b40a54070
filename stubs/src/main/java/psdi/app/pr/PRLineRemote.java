/*
 * Stand-in for the maintenance host's remote interface of a purchase requisition line record.
 */
package psdi.app.pr;

import psdi.mbo.MboRemote;

public interface PRLineRemote extends MboRemote
{
}
